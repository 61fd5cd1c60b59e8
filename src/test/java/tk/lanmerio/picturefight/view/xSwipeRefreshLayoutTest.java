package tk.lanmerio.picturefight.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tk.lanmerio.picturefight.Idle;
import tk.lanmerio.picturefight.R;

@RunWith(RobolectricTestRunner.class)
public class xSwipeRefreshLayoutTest {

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
        Idle.until(() -> layout.getHeight() > 0);

        drag(layout, 10, 30);
        assertEquals(1, refreshes);
        layout.setRefreshing(false);

        drag(layout, layout.getHeight() - 10, -30);
        assertEquals(1, loads);
        assertEquals(View.VISIBLE, footer.getVisibility());
        layout.setLoadMore(false);
        assertEquals(View.GONE, footer.getVisibility());

        layout.setRefreshing(true);
        assertEquals(1, refreshes);
        Idle.until(() -> refreshes == 2);
        assertEquals(1, loads);
    }

    private static void drag(View view, float y, float step) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x, y + i * step, 0));
        }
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
