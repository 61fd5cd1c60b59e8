/*
 * Checks Player opened the way Main opens it: openFirstItem taps the first grid item, reads the
 * intent Main started and builds Player from that intent. The tests cover which GIF plays with and
 * without save data. With storage permissions granted, sharing downloads once behind a progress
 * dialog, opens a chooser with the file, saves the item, and shares again without a new download.
 * Without the permissions, sharing only asks for them.
 */
package tk.lanmerio.picturefight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import tk.lanmerio.picturefight.Ui;
import tk.lanmerio.picturefight.R;
import tk.lanmerio.picturefight.model.response.GifItem;
import tk.lanmerio.picturefight.support.ENV;
import tk.lanmerio.picturefight.support.xPreference;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** Taps the first item of the grid that Main shows and opens the Player it asks for. */
    static Player openFirstItem(Main main) {
        MainTest.itemView(main.findViewById(R.id.item_list), 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Player.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities without running them, so Player is built here
        // from the recorded intent.
        return Robolectric.buildActivity(Player.class, intent).setup().get();
    }

    @Test
    public void playShowsTitleAndBigGifOrSmallGifWhenSavingData() {
        Player player = openFirstItem(MainTest.start());
        assertEquals("cat gif", player.getTitle().toString());
        SimpleDraweeView view = player.findViewById(R.id.player);
        // Without save data the 2m file plays; the controller's text holds the request URL.
        assertTrue(view.getController().toString().contains("/files/g01_2m.gif"));

        xPreference.setBoolean(null, player.getString(R.string.pref_save_data), true);
        // A new Player from the same intent is set up after the preference changed, and picks the
        // 1m file.
        Player saving = Robolectric.buildActivity(Player.class, player.getIntent()).setup().get();
        view = saving.findViewById(R.id.player);
        assertTrue(view.getController().toString().contains("/files/g01_1m.gif"));
    }

    @Test
    public void shareDownloadsOnceSharesTheFileAndSavesTheItem() throws Exception {
        // With both storage permissions granted, share downloads instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(ENV.DOWNLOAD_FOLDER, "g01_1m.gif");
        // Deleted so the first share has to download; the second share then finds it.
        file.delete();
        Player player = openFirstItem(MainTest.start());
        ShadowActivity shadow = shadowOf(player);

        player.findViewById(R.id.share).performClick();
        // The latest dialog is the progress shown while the GIF downloads.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Ui.idleUntil(() -> shadow.peekNextStartedActivity() != null);
        // The toast is R.string.text_sharing followed by the file's path.
        assertEquals(player.getString(R.string.text_sharing) + file.getPath(), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertShares(file, shadow.getNextStartedActivity());
        // A non-empty file shows the download really wrote it.
        assertTrue(file.length() > 0);

        // The saved file is shared again at once, with no request; xUtils drops a click that
        // comes within 300 ms of the last one.
        Thread.sleep(300);
        player.findViewById(R.id.share).performClick();
        // With the file present the chooser starts within the same click, with no looper run in
        // between.
        assertShares(file, shadow.getNextStartedActivity());

        List<GifItem> saved = x.getDb(ENV.getDBConfig()).findAll(GifItem.class);
        // Two shares of the same item leave one row, with the item's id g01.
        assertEquals(1, saved.size());
        assertEquals("g01", saved.get(0).getsId());
    }

    @Test
    public void shareWithoutPermissionsAsksForThemAndDownloadsNothing() {
        Player player = openFirstItem(MainTest.start());
        player.findViewById(R.id.share).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        // 1000 is the request code Player asks with; the null dialog shows that no download
        // started.
        assertEquals(1000, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * A share is a chooser wrapping an ACTION_SEND whose stream is the file's file URI.
     */
    private static void assertShares(File file, Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
