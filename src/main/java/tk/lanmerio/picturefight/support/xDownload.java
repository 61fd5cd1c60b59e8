/*
 * Downloads a URL to the file ENV.createLocalPath derives for it, through either the system
 * DownloadManager or an xUtils HTTP request, and reports the outcome through a DownloadCallback.
 * The DownloadManager path enqueues a request and registers a CompleteReceiver. That receiver
 * waits for the matching completion broadcast, reads the stored file path and unregisters itself.
 * The xUtils path hands the callback straight to x.http(). Only the DownloadManager path yields a
 * real download id; the others return UNAVAILABLE.
 */
package tk.lanmerio.picturefight.support;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class xDownload {

    public static final long UNAVAILABLE = -1;

    /**
     * Looked up when the class loads, which needs the xUtils application already set.
     */
    private static DownloadManager downloadManager = (DownloadManager) x.app().getSystemService(Context.DOWNLOAD_SERVICE);

    /**
     * MIME type and destination both come from the path the URL maps to. With show false, the
     * download is hidden from notifications and the Downloads UI.
     */
    public static DownloadManager.Request getRequest(String url, boolean show) {
        LogUtil.d(url);
        String path = ENV.createLocalPath(url);
        String contentType = MimeType.getMimeType(path);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(contentType);
        request.setDestinationUri(Uri.fromFile(new File(path)));
        if (!show) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(false);
        }
        return request;
    }

    /**
     * With showProgress true, the system manager is tried first. An IllegalArgumentException,
     * which DownloadManager.Request throws for non-HTTP(S) URIs, drops back to the xUtils
     * download. getRequest therefore always gets true from here.
     */
    public static long start(String url, boolean showProgress, DownloadCallback callback) {
        long download_id;
        if (showProgress) {
            try {
                DownloadManager.Request request = getRequest(url, showProgress);
                download_id = start(request, callback);
            } catch (IllegalArgumentException e) {
                download_id = start(url, callback);
            }
        } else {
            download_id = start(url, callback);
        }
        return download_id;
    }

    public static long checkBeforeStart(String url, DownloadCallback callback) {
        String path = ENV.createLocalPath(url);
        File file = new File(path);
        // An existing file counts as done: onSuccess and onFinished run at once on the calling
        // thread, and no request is made.
        if (file.exists()) {
            callback.onSuccess(file);
            callback.onFinished();
        } else {
            start(url, callback);
        }
        return UNAVAILABLE;
    }

    /**
     * xUtils saves to the path set in DownloadParams and reports progress and results through the
     * callback.
     */
    public static long start(String url, DownloadCallback callback) {
        DownloadParams params = new DownloadParams(url);
        x.http().get(params, callback);
        return UNAVAILABLE;
    }

    public static long start(DownloadManager.Request request, DownloadCallback callback) throws IllegalArgumentException {
        long download_id = downloadManager.enqueue(request);
        // One receiver per download; it ignores completions for other ids and unregisters after
        // its own.
        CompleteReceiver receiver = new CompleteReceiver(download_id, callback);
        x.app().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return download_id;
    }

    public static class DownloadParams extends RequestParams {

        public DownloadParams(String url) {
            super(url);
            String path = ENV.createLocalPath(url);
            setSaveFilePath(path);
        }
    }

    /**
     * Only ids returned by the DownloadManager path are meaningful here; returns how many
     * downloads were removed.
     */
    public static int remove(long... downloadIds) {
        return downloadManager.remove(downloadIds);
    }

    /**
     * Empty defaults for the progress hooks, so subclasses only need onSuccess and onError.
     */
    public abstract static class DownloadCallback
            implements Callback.ProgressCallback<File> {
        @Override public void onCancelled(Callback.CancelledException cex) { }
        @Override public void onFinished() { }
        @Override public void onWaiting() { }
        @Override public void onStarted() { }
        @Override public void onLoading(long total, long current, boolean done) { }
    }

    static class CompleteReceiver extends BroadcastReceiver {

        private long downloadId;
        private DownloadCallback callback;

        public CompleteReceiver(long downloadId, DownloadCallback callback) {
            this.downloadId = downloadId;
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            // The broadcast fires for every finished system download, so other ids are skipped.
            if (completeDownloadId == downloadId) {
                Uri uri = downloadManager.getUriForDownloadedFile(completeDownloadId);
                if (uri != null) {
                    // From Android 7 the URI above is a content URI, so the file path is read from
                    // the local URI.
                    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(completeDownloadId));
                    cursor.moveToFirst();
                    String uriPath = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                    cursor.close();
                    LogUtil.d(uriPath);
                    File file = new File(uriPath);
                    if (file.exists()) {
                        callback.onSuccess(file);
                    } else {
                        callback.onError(new FileNotFoundException(uriPath), false);
                    }
                } else {
                    callback.onError(new FileNotFoundException("URI IS NULL"), false);
                }
                // onFinished follows both success and error. Unregistering afterwards stops later
                // broadcasts from reaching this receiver.
                callback.onFinished();
                x.app().unregisterReceiver(this);
            }
        }
    }
}
