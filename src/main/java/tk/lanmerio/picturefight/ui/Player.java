/*
 * Shows one GIF item full screen and lets the user share it. start packs the item into an Intent
 * extra, and onCreate reads it back, sets the title and loads either the small or the large GIF
 * URL into a Fresco view, depending on the data-saving preference. Tapping share checks storage
 * permissions, downloads the small GIF through xDownload behind a blocking progress dialog, and on
 * success hands the file to a share chooser; the item is also saved to the database on every tap.
 */
package tk.lanmerio.picturefight.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

import tk.lanmerio.picturefight.R;
import tk.lanmerio.picturefight.model.response.GifItem;
import tk.lanmerio.picturefight.support.ENV;
import tk.lanmerio.picturefight.support.xDownload;
import tk.lanmerio.picturefight.support.xPreference;

@ContentView(R.layout.gif_player)
public class Player extends AppCompatActivity {

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.share)
    FloatingActionButton mShareView;
    @ViewInject(R.id.player)
    SimpleDraweeView mPlayer;

    /**
     * Set once in onCreate from the "data" extra and used by both display and sharing.
     */
    private GifItem data;
    /**
     * Created lazily by showProcess and reused for every later message.
     */
    private ProgressDialog mProcess;

    @Event(value = R.id.share)
    private void onShareClick(View view) {
        startDownload();

        try {
            // Runs right after startDownload returns, so the item is saved even when permissions
            // are missing or the download later fails; a DbException is only printed.
            x.getDb(ENV.getDBConfig()).saveOrUpdate(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context, GifItem data) {
        Intent starter = new Intent(context, Player.class);
        // The key must match the one onCreate reads with getSerializableExtra.
        starter.putExtra("data", data);
        context.startActivity(starter);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setSupportActionBar(toolbar);
        // Precondition: the activity is started through start, otherwise data is null and the next
        // line throws.
        data = (GifItem) getIntent().getSerializableExtra("data");
        setTitle(data.getTagDesc());
        Uri uri;
        // Data-saving mode plays the smaller GIF
        if (xPreference.getBoolean(null, x.app().getString(R.string.pref_save_data))) {
            uri = Uri.parse(data.getGifUrl());
        } else {
            uri = Uri.parse(data.getGifBigUrl());
        }
        // Rotation is disabled and the decode is resized to the item's reported width and height.
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setRotationOptions(RotationOptions.disableRotation())
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setResizeOptions(new ResizeOptions(data.getWidth(), data.getHeight()))
                        .build();
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build();
        mPlayer.setController(draweeController);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions; nothing in this class restarts the download
        // after a grant, so the user has to tap share again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startDownload() {
        String[] perms =
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Without both storage permissions, a request with code 1000 is shown instead and no
        // download starts.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Not cancelable, so the dialog stays up until onFinished dismisses it.
            showProcess(getString(R.string.text_downloading), false);
            xDownload.checkBeforeStart(data.getGifUrl(), new xDownload.DownloadCallback() {

                @Override
                public void onSuccess(File result) {
                    Toast.makeText(x.app(), getString(R.string.text_sharing) + result.getPath(),
                            Toast.LENGTH_SHORT).show();
                    shareFile(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e(ex.getMessage(), ex);
                }

                @Override
                public void onFinished() {
                    // Runs after both success and error, so the dialog closes in either case.
                    super.onFinished();
                    cancelProcess();
                }
            });
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.text_need_premissions),
                    ENV.PERMISSION_STORAGE, perms);
        }
    }

    public void showProcess(String message, boolean cancelable) {
        // The cancelable flag only takes effect when the dialog is first created; later calls keep
        // whatever setting the first call made.
        if (mProcess == null) {
            mProcess = new ProgressDialog(this);
            if (!cancelable) {
                mProcess.setCancelable(false);
                mProcess.setCanceledOnTouchOutside(false);
            }
        }

        // Dismissing first lets a new message replace one already on screen.
        if (mProcess.isShowing()) {
            mProcess.dismiss();
        }

        mProcess.setMessage(message);
        mProcess.show();
    }

    public void cancelProcess() {
        // Does nothing if showProcess was never called.
        if (mProcess != null) {
            mProcess.dismiss();
        }
    }

    private void shareFile(File file) {
        Uri imageUri = Uri.fromFile(file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.text_share_to)));
    }
}
