/*
 * Holds the views of one GIF row, injected by xUtils from their @ViewInject ids. A click on the
 * whole row becomes a callback carrying the item and position last handed over by
 * setOnItemClickListener.
 */
package tk.lanmerio.picturefight.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tk.lanmerio.picturefight.R;
import tk.lanmerio.picturefight.model.response.GifItem;

public class ImageHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener{

    @ViewInject(R.id.image)
    public SimpleDraweeView mImageView;
    @ViewInject(R.id.desc)
    public TextView mDescView;
    @ViewInject(R.id.done)
    public ImageView mDoneView;
    private OnItemClickListener listener;
    private GifItem model;
    private int position;

    public ImageHolder(View itemView){
        super(itemView);
        // Injection must run before the public view fields are read; they stay null until it does.
        x.view().inject(this, itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Until setOnItemClickListener has run, clicks are ignored.
        if(listener != null){
            listener.OnItemClick(v, model, position);
        }
    }

    /**
     * Called on every bind, so a recycled holder reports the item it shows now, not one it held
     * before.
     */
    public void setOnItemClickListener(@NonNull final OnItemClickListener listener,
                                       @NonNull GifItem model, int position){
        this.listener = listener;
        this.model = model;
        this.position = position;
    }

    public interface OnItemClickListener {
        void OnItemClick(View v, GifItem model, int position);
    }

}
