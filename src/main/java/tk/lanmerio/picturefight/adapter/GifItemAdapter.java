/*
 * Feeds a list of GifItem records into a RecyclerView, inflating one view_gif_item layout per row
 * inside an ImageHolder. Each bind sets the tag text and loads either a still cover or an
 * auto-playing GIF, depending on a boolean preference. It then hands the item and position to the
 * holder for clicks and shows or hides the done marker for the whole adapter.
 */
package tk.lanmerio.picturefight.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

import java.util.List;

import org.xutils.x;

import tk.lanmerio.picturefight.R;
import tk.lanmerio.picturefight.holder.ImageHolder;
import tk.lanmerio.picturefight.model.response.GifItem;
import tk.lanmerio.picturefight.support.xPreference;

public class GifItemAdapter extends RecyclerView.Adapter<ImageHolder> {

    private List<GifItem> mListData;
    private Context mContext;
    private ImageHolder.OnItemClickListener mListener;
    /**
     * Applies to every row alike; only the four-argument constructor sets it, so the
     * three-argument one leaves the marker hidden.
     */
    private boolean isDone = false;

    public GifItemAdapter(Context mContext, List<GifItem> mListData, ImageHolder.OnItemClickListener listener){
        this.mContext = mContext;
        // The list is kept by reference, so later changes to it appear only after the caller
        // notifies the adapter.
        this.mListData = mListData;
        this.mListener = listener;
    }
    public GifItemAdapter(Context mContext, List<GifItem> mListData, ImageHolder.OnItemClickListener listener, boolean done){
        this.mContext = mContext;
        this.mListData = mListData;
        this.mListener = listener;
        this.isDone = done;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.view_gif_item,parent,false);
        return new ImageHolder(root);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        GifItem data = mListData.get(position);
        holder.mDescView.setText(data.getTagDesc());
        // When the preference keyed by pref_save_data is true, only the cover URL is loaded.
        // Otherwise a Fresco controller fetches gifUrl and starts its animation once loaded.
        if(xPreference.getBoolean(null, x.app().getString(R.string.pref_save_data))){
            holder.mImageView.setImageURI(data.getCoverUrl());
        } else {
            Uri uri = Uri.parse(data.getGifUrl());
            DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
            holder.mImageView.setController(draweeController);
        }
        holder.setOnItemClickListener(mListener, data, position);
        holder.mDoneView.setVisibility(isDone ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }
}
