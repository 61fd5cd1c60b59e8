/*
 * Checks that xDownload.start, with system download on, hands the GIF to Android's DownloadManager
 * with its URL, the GIF mime type and a file in ENV.DOWNLOAD_FOLDER named after the URL's last
 * segment. The callback must ignore completion broadcasts for other ids, and must report the file
 * once its own download is marked successful.
 */
package tk.lanmerio.picturefight.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import tk.lanmerio.picturefight.Ui;

@RunWith(RobolectricTestRunner.class)
public class xDownloadTest {

    /**
     * Set by the callback; the test polls them while running the main looper.
     */
    private Throwable error;
    private File result;

    @Test
    public void systemDownloadQueuesTheRequestAndReportsItsOwnCompletion() throws Exception {
        String url = "https://api.piggif.com/files/g02_1m.gif";
        long id = xDownload.start(url, true, new xDownload.DownloadCallback() {
            @Override public void onSuccess(File file) { result = file; }
            @Override public void onError(Throwable ex, boolean isOnCallback) { error = ex; }
        });

        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(Uri.parse(url), request.getUri());
        File file = new File(ENV.DOWNLOAD_FOLDER, "g02_1m.gif");
        assertEquals(Uri.fromFile(file), request.getDestination());
        assertEquals("image/gif", request.getMimeType());

        // A completion for another id must not make the callback report an error.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(app.getMainLooper()).idle();
        assertNull(error);
        // Robolectric's DownloadManager downloads nothing, so the file is written here.
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Marks the queued request as succeeded in the shadow DownloadManager before its own
        // completion broadcast goes out.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The callback can come after other queued work, so the looper is run until either field
        // is set.
        Ui.idleUntil(() -> result != null || error != null);
        assertNull(error);
        assertEquals(file, result);
    }
}
