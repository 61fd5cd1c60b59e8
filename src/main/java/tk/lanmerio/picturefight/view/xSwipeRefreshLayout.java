/*
 * Lays out one scrolling child with a progress circle above it and an optional footer below it,
 * and turns vertical drags into refresh or load-more gestures. track watches intercepted touches,
 * and touches the child left unclaimed, until a drag becomes a pull (child at its top) or a push
 * (child at its end). onTouchEvent then turns finger travel, at half rate, into mPullDistance or
 * mPushDistance. setPullDistance and setPushDistance store these two distances and request layout,
 * and onLayout reads them to offset the child, the circle and the footer; setRefreshing and
 * setLoadMore set the same state from outside.
 */
package tk.lanmerio.picturefight.view;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Wraps one scrolling child: dragging down while the child is at its top shows a circular
 * progress indicator and refreshes on release past the trigger distance; dragging up while the
 * child is at its end shows the footer view and loads more the same way.
 */
public class xSwipeRefreshLayout extends ViewGroup {

    /**
     * Finger travel is halved into distance: a 160 px drag gives 80 px of pull.
     */
    private static final float DRAG_RATE = .5f;

    /**
     * Distance a drag must reach for its release to refresh or load more, and where the circle
     * rests while refreshing: 64 dp, so 128 px at density 2.
     */
    private final int mTrigger;
    private final int mCircleSize;
    /**
     * A move must pass this many px from the down point before track claims it, so taps and small
     * jitters still reach the child.
     */
    private final int mTouchSlop;
    private final CircularProgressDrawable mProgress;
    private final ImageView mCircleView;
    /**
     * Cached by getTarget on first use and never reset.
     */
    private View mTarget;
    private View mFooterView;

    private OnPullRefreshListener mPullRefreshListener;
    private OnPushLoadMoreListener mPushLoadMoreListener;

    private boolean mRefreshing;
    private boolean mLoadMore;
    /**
     * When false, onLayout keeps the child at 0 and only the circle and the footer move.
     */
    private boolean mTargetScrollWithLayout = true;
    /**
     * Set while a drag is taken from the child: 1 for a pull down, -1 for a push up, 0 otherwise.
     */
    private int mDragging;
    /**
     * Y of the last ACTION_DOWN; the slop checks and the drag distances are both measured from it,
     * so the slop pixels count towards the distance.
     */
    private float mInitialY;
    /**
     * Both in px and never below 0; onLayout shifts the child by their difference.
     */
    private int mPullDistance;
    private int mPushDistance;

    /**
     * Posted by setRefreshing, so onRefresh runs on a later pass of the UI thread's queue and uses
     * whatever listener is set at that time.
     */
    private final Runnable mNotifyRefresh = new Runnable() {
        @Override
        public void run() {
            if (mPullRefreshListener != null) {
                mPullRefreshListener.onRefresh();
            }
        }
    };

    /**
     * Sizes are converted from dp once here: at density 3 the trigger is 192 px and the circle 120
     * px. The circle starts hidden and becomes a child only in onFinishInflate.
     */
    public xSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrigger = (int) (64 * density);
        mCircleSize = (int) (40 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        mCircleView = new ImageView(context);
        mCircleView.setImageDrawable(mProgress);
        mCircleView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated child, so the indicator is drawn over it.
        addView(mCircleView);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    /**
     * The footer becomes a child and stays hidden until a push gives it distance; getTarget skips
     * it by reference.
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        footerView.setVisibility(GONE);
        addView(footerView);
    }

    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        mTargetScrollWithLayout = targetScrollWithLayout;
    }

    public void setDefaultCircleProgressColor(int color) {
        mProgress.setColorSchemeColors(color);
    }

    /**
     * True shows the indicator and calls onRefresh once this call has returned; false hides it.
     */
    public void setRefreshing(boolean refreshing) {
        // Only a change from not refreshing to refreshing posts onRefresh, so two calls with true
        // notify once; a drag release calls onRefresh itself rather than coming through here.
        if (refreshing && !mRefreshing) {
            post(mNotifyRefresh);
        }
        mRefreshing = refreshing;
        setPullDistance(refreshing ? mTrigger : 0);
    }

    /**
     * Shows the footer at its full measured height or hides it, and tells no listener; before the
     * footer is measured its height is 0, so it stays hidden.
     */
    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
        setPushDistance(loadMore && mFooterView != null ? mFooterView.getMeasuredHeight() : 0);
    }

    /**
     * Keeps the first child that is neither the circle nor the footer; later children are ignored,
     * and null is returned while there is none.
     */
    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mCircleView && child != mFooterView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout sizes itself from its own specs; the child is then forced to exactly that
        // size, the circle to mCircleSize square, and the footer is measured by its own layout
        // params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (getTarget() != null) {
            mTarget.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        int circleSpec = MeasureSpec.makeMeasureSpec(mCircleSize, MeasureSpec.EXACTLY);
        mCircleView.measure(circleSpec, circleSpec);
        if (mFooterView != null) {
            measureChild(mFooterView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (getTarget() != null) {
            // A pull moves the child down and a push moves it up: pull 80 gives offset 80, push 50
            // gives -50.
            int offset = mTargetScrollWithLayout ? mPullDistance - mPushDistance : 0;
            mTarget.layout(0, offset, width, offset + height);
        }
        int circleLeft = (width - mCircleSize) / 2;
        // The circle's bottom edge sits at the pull distance, so it slides in from above; at pull
        // 0 it lies wholly above the view.
        int circleTop = mPullDistance - mCircleSize;
        mCircleView.layout(circleLeft, circleTop, circleLeft + mCircleSize, circleTop + mCircleSize);
        if (mFooterView != null) {
            // The footer's top rises from the bottom edge by the push distance; at its full
            // measured height the footer is wholly inside.
            int footerTop = height - mPushDistance;
            mFooterView.layout(0, footerTop, width, footerTop + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // Until track sees a pull or push, the child keeps every event; from then on the rest of
        // the gesture comes to onTouchEvent.
        return mDragging != 0;
    }

    /**
     * Follows a gesture until it turns into a pull at the child's top or a push at its end.
     */
    private void track(MotionEvent ev) {
        // No drag starts while disabled, refreshing, loading or without a child, and one already
        // under way is dropped.
        if (!isEnabled() || mRefreshing || mLoadMore || getTarget() == null) {
            mDragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialY = ev.getY();
            mDragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mInitialY;
            // A pull needs the child unable to scroll further up and a push needs it unable to
            // scroll further down, and each needs its listener, since onTouchEvent calls it
            // without a null check. With slop 16, a move 20 px below the down point while the list
            // is at its top starts a pull.
            if (dy > mTouchSlop && mPullRefreshListener != null && !mTarget.canScrollVertically(-1)) {
                mDragging = 1;
            } else if (dy < -mTouchSlop && mPushLoadMoreListener != null
                    && !mTarget.canScrollVertically(1)) {
                mDragging = -1;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragging == 0) {
            // Events here with no drag taken are ones the child did not consume, so they still
            // pass through track and can start a drag.
            track(ev);
        }
        if (mDragging == 0) {
            // A child that takes no touches leaves the gesture here: keep it to watch for a drag.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        // Multiplying by mDragging makes travel in the drag's direction positive and clamps travel
        // back past the start to 0: a push with the finger 100 px above the down point gives -1 *
        // -100 * 0.5 = 50.
        int distance = (int) Math.max(0, mDragging * (ev.getY() - mInitialY) * DRAG_RATE);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging > 0) {
                    setPullDistance(distance);
                    mPullRefreshListener.onPullDistance(distance);
                    // Tells the listener whether a release now would refresh: with a 64 px
                    // trigger, 70 gives true.
                    mPullRefreshListener.onPullEnable(distance >= mTrigger);
                } else {
                    setPushDistance(distance);
                    mPushLoadMoreListener.onPushDistance(distance);
                    mPushLoadMoreListener.onPushEnable(distance >= mTrigger);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never triggers, however far the drag went.
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= mTrigger;
                if (mDragging > 0) {
                    // mRefreshing is set before setPullDistance, so a triggered release parks a
                    // spinning circle at the trigger, and a short one snaps back to 0 and hides
                    // it.
                    mRefreshing = release;
                    setPullDistance(release ? mTrigger : 0);
                    if (release) {
                        mPullRefreshListener.onRefresh();
                    }
                } else {
                    // A triggered push parks the footer at its full height, not at the dragged
                    // distance.
                    setLoadMore(release);
                    if (release) {
                        mPushLoadMoreListener.onLoadMore();
                    }
                }
                mDragging = 0;
                break;
        }
        // Every event that reaches this point is consumed.
        return true;
    }

    private void setPullDistance(int distance) {
        mPullDistance = distance;
        mCircleView.setVisibility(distance > 0 ? VISIBLE : GONE);
        if (mRefreshing) {
            mProgress.start();
        } else {
            mProgress.stop();
            // While idle, the arc grows with the pull up to 0.8 of the circle: half the trigger
            // gives 0.4, the trigger or more gives 0.8.
            mProgress.setStartEndTrim(0f, Math.min(.8f, .8f * distance / mTrigger));
        }
        requestLayout();
    }

    private void setPushDistance(int distance) {
        mPushDistance = distance;
        if (mFooterView != null) {
            mFooterView.setVisibility(distance > 0 ? VISIBLE : GONE);
        }
        requestLayout();
    }

    /**
     * onRefresh follows a pull released past the trigger, or setRefreshing(true); the other two
     * follow each move of a pull.
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
