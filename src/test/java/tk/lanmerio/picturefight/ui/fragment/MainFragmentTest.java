/*
 * Runs the HOT grid through its network paths: the trending load and the token it stores, a search
 * and its clearing, paging by a push at the grid's end, and recovery from a rejected token. Each
 * test starts Main and waits for the full trending list, then drives the toolbar's SearchView and
 * the refresh layout.
 */
package tk.lanmerio.picturefight.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tk.lanmerio.picturefight.Ui;
import tk.lanmerio.picturefight.R;
import tk.lanmerio.picturefight.holder.ImageHolder;
import tk.lanmerio.picturefight.support.ENV;
import tk.lanmerio.picturefight.support.xPreference;
import tk.lanmerio.picturefight.ui.Main;
import tk.lanmerio.picturefight.ui.MainTest;

/**
 * The HOT list as Main shows it, against the stand-in's 25 items, all tagged "gif".
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private Main main;
    private RecyclerView list;

    @Before
    public void startMain() {
        main = MainTest.start();
        list = main.findViewById(R.id.item_list);
        // start waits only for some items; this waits for all 25 so the tests can count from
        // there.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void trendingStoresTokenAndShowsEveryItem() {
        // The trending load has left a non-empty token in preferences.
        assertFalse(xPreference.getString(ENV.PREF_TOKEN).isEmpty());
        Ui.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        ImageHolder first = (ImageHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("cat gif", first.mDescView.getText().toString());
        assertNotNull(first.mImageView.getController());
    }

    @Test
    public void searchShowsFirstPageAndEmptyQueryGoesBackToTrending() throws Exception {
        submit("DOG");
        // Submitting replaces the trending list with the search's first page, here a single match.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        Ui.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("dog gif", ((ImageHolder) list.findViewHolderForAdapterPosition(0)).mDescView.getText().toString());
        // SearchView itself drops an empty submit, so the fragment's listener is called directly.
        Field listener = SearchView.class.getDeclaredField("mOnQueryChangeListener");
        listener.setAccessible(true);
        ((SearchView.OnQueryTextListener) listener.get(searchView())).onQueryTextSubmit("");
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void loadMoreAppendsNextPageUntilTheLast() {
        submit("gif");
        // The first page holds 20 of the 25 items, the push loads the 5 left, and a push on the
        // last page only shows the no-more-data toast.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        pushAtEnd();
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 25);
        pushAtEnd();
        Ui.idleUntil(() -> main.getString(R.string.text_no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void expiredTokenShowsToastAndFetchesNewToken() {
        // A token never issued makes the search fail with the invalid-token toast, after which a
        // new token is stored in its place.
        xPreference.setString(ENV.PREF_TOKEN, "never-issued");
        submit("gif");
        Ui.idleUntil(() -> main.getString(R.string.http_invalid_token).equals(ShadowToast.getTextOfLatestToast()));
        Ui.idleUntil(() -> !xPreference.getString(ENV.PREF_TOKEN).equals("never-issued"));
        assertNotEquals("", xPreference.getString(ENV.PREF_TOKEN));
    }

    private SearchView searchView() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The search item exists only once the options menu is built, which can come after start.
        Ui.idleUntil(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    private void submit(String query) {
        // true submits at once, as the keyboard's search key would.
        searchView().setQuery(query, true);
    }

    /** Scrolls the grid to its end, then drags the refresh layout up past its trigger. */
    private void pushAtEnd() {
        // The grid must be at its end so that canScrollVertically(1) is false and
        // xSwipeRefreshLayout accepts the push.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.idleUntil(() -> !list.canScrollVertically(1));
        View layout = main.findViewById(R.id.list_refresh);
        // Starting 10 px above the layout's bottom and moving up 30 px ten times gives 300 px of
        // travel, so 150 px of push at half rate.
        Ui.drag(layout, layout.getHeight() - 10, -30);
    }
}
