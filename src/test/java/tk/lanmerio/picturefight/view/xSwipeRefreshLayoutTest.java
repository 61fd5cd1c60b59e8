/*
 * Checks in a Robolectric activity that xSwipeRefreshLayout reports a pull to PullListener and a
 * push to PushListener, keeping the footer visible only while loading. It also checks that
 * setRefreshing(true) notifies the pull listener asynchronously rather than at once.
 */
package tk.lanmerio.picturefight.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tk.lanmerio.picturefight.Ui;
import tk.lanmerio.picturefight.R;

@RunWith(RobolectricTestRunner.class)
public class xSwipeRefreshLayoutTest {

    /**
     * Bumped by the inner listener classes on every callback, so each assertion compares a running
     * total across the whole test.
     */
    private int refreshes;
    private int loads;

    @Test
    public void pullRefreshesPushLoadsMoreAndSetRefreshingNotifiesLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_base_list);
        final xSwipeRefreshLayout layout = activity.findViewById(R.id.list_refresh);
        View footer = new View(activity);
        layout.setFooterView(footer);
        layout.setOnPullRefreshListener(new PullListener());
        layout.setOnPushLoadMoreListener(new PushListener());
        Ui.idleUntil(() -> layout.getHeight() > 0);

        Ui.drag(layout, 10, 30);
        assertEquals(1, refreshes);
        // Clears the refreshing state set by the pull before the push gesture begins.
        layout.setRefreshing(false);

        Ui.drag(layout, layout.getHeight() - 10, -30);
        assertEquals(1, loads);
        // The footer stays visible while loading is in progress, and setLoadMore(false) hides it
        // with GONE.
        assertEquals(View.VISIBLE, footer.getVisibility());
        layout.setLoadMore(false);
        assertEquals(View.GONE, footer.getVisibility());

        // The refresh count is still 1 right after this call and reaches 2 only later, while loads
        // stays 1.
        layout.setRefreshing(true);
        assertEquals(1, refreshes);
        Ui.idleUntil(() -> refreshes == 2);
        assertEquals(1, loads);
    }

    private class PullListener implements xSwipeRefreshLayout.OnPullRefreshListener {
        @Override public void onRefresh() { refreshes++; }
        @Override public void onPullDistance(int distance) { }
        @Override public void onPullEnable(boolean enable) { }
    }

    private class PushListener implements xSwipeRefreshLayout.OnPushLoadMoreListener {
        @Override public void onLoadMore() { loads++; }
        @Override public void onPushDistance(int distance) { }
        @Override public void onPushEnable(boolean enable) { }
    }
}
