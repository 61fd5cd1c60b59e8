/*
 * Drives Main, the drawer activity, under Robolectric: start builds it and waits until the HOT
 * grid has items, and the helpers tap drawer entries and wait on the fragment held in
 * R.id.fragmentLayout. The tests cover the toolbar and drawer, a history list built from shared
 * and saved items, the settings rows, the About link, and the back stack. PlayerTest and
 * MainFragmentTest reuse start and itemView.
 */
package tk.lanmerio.picturefight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.jaredrummler.android.widget.AnimatedSvgView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import tk.lanmerio.picturefight.R;
import tk.lanmerio.picturefight.Ui;
import tk.lanmerio.picturefight.holder.ImageHolder;
import tk.lanmerio.picturefight.model.response.GifItem;
import tk.lanmerio.picturefight.support.ENV;
import tk.lanmerio.picturefight.support.xPreference;
import tk.lanmerio.picturefight.ui.fragment.HistoryFragment;
import tk.lanmerio.picturefight.ui.fragment.MainFragment;
import tk.lanmerio.picturefight.ui.fragment.SettingFragment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Starts Main and waits for the HOT list to show the stand-in's trending items. */
    public static Main start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The list exists only once the fragment's view is created on a later looper pass, so it
        // is waited for before its adapter is read.
        Ui.idleUntil(() -> main.findViewById(R.id.item_list) != null);
        RecyclerView list = main.findViewById(R.id.item_list);
        Ui.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps a drawer entry and waits until the fragment of the given class shows. */
    private static <T extends Fragment> T open(Main main, int position, Class<T> type) {
        tapDrawer(main, position);
        // Both the fragment's class and its created view are waited for, since the transaction and
        // onCreateView run after the tap returns.
        Ui.idleUntil(() -> type.isInstance(current(main)) && current(main).getView() != null);
        return type.cast(current(main));
    }

    private static ListView tapDrawer(Main main, int position) {
        ListView drawer = main.findViewById(R.id.leftView);
        // Goes through the ListView's click listener and check state as a tap would, with no row
        // view.
        drawer.performItemClick(null, position, drawer.getItemIdAtPosition(position));
        return drawer;
    }

    private static Fragment current(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
    }

    static View itemView(RecyclerView list, int position) {
        // RecyclerView binds rows on a later layout pass, so the holder is waited for before its
        // view is read.
        Ui.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startShowsToolbarDrawerAndHotList() {
        Main main = start();
        assertNotNull(main.getSupportActionBar());
        assertEquals("PictureFight", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        ListView drawer = main.findViewById(R.id.leftView);
        // The titles of R.array.mod_titles sit from position 1, after the header that holds the
        // animated view, and HOT at 1 is checked at start.
        assertEquals(5, drawer.getCount());
        assertEquals(1, drawer.getCheckedItemPosition());
        String[] titles = main.getResources().getStringArray(R.array.mod_titles);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((Map<?, ?>) drawer.getItemAtPosition(i + 1)).get("title"));
        }
        assertTrue(current(main) instanceof MainFragment);

        AnimatedSvgView header = drawer.findViewById(R.id.animate);
        // The header animates only once the drawer opens; opening without animation keeps that on
        // the looper the test runs.
        assertEquals(AnimatedSvgView.STATE_NOT_STARTED, header.getState());
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        Ui.idleUntil(() -> header.getState() != AnimatedSvgView.STATE_NOT_STARTED);
    }

    @Test
    public void historyListsSharedItemsReloadsOnPullAndOpensThePlayer() throws Exception {
        Main main = start();
        // Without the storage permissions the share tap still saves the item.
        PlayerTest.openFirstItem(main).findViewById(R.id.share).performClick();
        // Position 2 is the history entry, which should already list the item shared above.
        HistoryFragment history = open(main, 2, HistoryFragment.class);
        RecyclerView list = history.getView().findViewById(R.id.item_list);
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        ImageHolder holder = (ImageHolder) list.getChildViewHolder(itemView(list, 0));
        assertEquals("cat gif", holder.mDescView.getText().toString());
        assertEquals(View.VISIBLE, holder.mDoneView.getVisibility());

        // An item written straight to the database appears only after the pull, so the pull must
        // reread the database.
        GifItem saved = new GifItem();
        saved.setsId("saved");
        saved.setGifUrl("https://api.piggif.com/files/saved_1m.gif");
        x.getDb(ENV.getDBConfig()).saveOrUpdate(saved);
        // The drag ends 300 px below its start; at half rate that is 150 px of pull.
        Ui.drag(history.getView(), 10, 30);
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // Tapping a history row starts Player, which the shadow records as the next started
        // activity.
        itemView(list, 0).performClick();
        assertEquals(Player.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchSaveDataRateAndVersion() {
        Main main = start();
        SettingFragment settings = open(main, 3, SettingFragment.class);
        assertEquals("1.1", settings.findPreference(main.getString(R.string.pref_version)).getSummary());
        RecyclerView list = settings.getListView();
        // Row 1 is the rate entry and row 0 the save-data switch.
        itemView(list, 1).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=tk.lanmerio.picturefight"), rate.getData());
        // With no store app on the device, the tap opens nothing and the settings stay.
        shadowOf(main.getApplication()).checkActivities(true);
        itemView(list, 1).performClick();
        assertTrue(settings.isResumed());
        // Turned off again so later starts in this test are recorded without being resolved.
        shadowOf(main.getApplication()).checkActivities(false);

        itemView(list, 0).performClick();
        // Row 0 turned the save-data preference on.
        assertTrue(xPreference.getBoolean(null, main.getString(R.string.pref_save_data)));
        RecyclerView grid = open(main, 1, MainFragment.class).getView().findViewById(R.id.item_list);
        ImageHolder holder = (ImageHolder) grid.getChildViewHolder(itemView(grid, 0));
        // With save data on, the first grid item's image request names its cover file; the
        // controller's text holds that URL.
        assertTrue(holder.mImageView.getController().toString().contains("/files/g01_cover.gif"));
    }

    @Test
    public void aboutOpensTheBlogInACustomTab() {
        Main main = start();
        // Position 4 opens a link rather than a fragment, so the checked entry stays at HOT,
        // position 1.
        ListView drawer = tapDrawer(main, 4);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://www.blog.example/2017/02/15/PictureFight"), intent.getData());
        // EXTRA_SESSION marks the view intent as a custom tab launch.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(1, drawer.getCheckedItemPosition());
    }

    @Test
    public void backPopsToTheHotListThenCloses() {
        Main main = start();
        open(main, 2, HistoryFragment.class);
        // The first back pops history off the back stack and leaves the activity running; with HOT
        // showing, the next back finishes it.
        main.onBackPressed();
        Ui.idleUntil(() -> current(main) instanceof MainFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
