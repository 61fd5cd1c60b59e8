/*
 * Shows every GifItem stored in the local database as a two-column staggered grid and reloads it
 * when the user pulls to refresh. onActivityCreated builds the layout, then sets the adapter and
 * queues a first refresh so the grid fills on open. onRefresh refills the shared mDataList in
 * place, so the adapter that was given that list shows the new rows. Tapping an item passes it to
 * Player.start.
 */
package tk.lanmerio.picturefight.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tk.lanmerio.picturefight.R;
import tk.lanmerio.picturefight.adapter.GifItemAdapter;
import tk.lanmerio.picturefight.holder.ImageHolder;
import tk.lanmerio.picturefight.model.response.GifItem;
import tk.lanmerio.picturefight.support.ENV;
import tk.lanmerio.picturefight.support.xFragment;
import tk.lanmerio.picturefight.ui.Player;
import tk.lanmerio.picturefight.view.xSwipeRefreshLayout;

@ContentView(R.layout.fragment_base_list)
public class HistoryFragment extends xFragment implements xSwipeRefreshLayout.OnPullRefreshListener {

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    private static final String TAG = "HistoryFragment";

    @ViewInject(R.id.item_list)
    protected RecyclerView mRecyclerView;
    @ViewInject(R.id.list_refresh)
    protected xSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * This list is created once in onActivityCreated and handed by reference to the adapter. After
     * that it is only cleared and refilled, never reassigned, so the adapter always reads the
     * current rows.
     */
    private List<GifItem> mDataList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mDataList = new ArrayList<>();

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        mSwipeRefreshLayout.setDefaultCircleProgressColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));

        mSwipeRefreshLayout.setOnPullRefreshListener(this);
        mSwipeRefreshLayout.setTargetScrollWithLayout(false);

        // This is posted rather than called directly, so it runs after onActivityCreated returns.
        // By then setAdapter below has run, so onRefresh finds a non-null adapter to notify.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

        mRecyclerView.setAdapter(new GifItemAdapter(getActivity(), mDataList, new ImageHolder.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, GifItem model, int position) {
                Player.start(getActivity(), model);
            }
        }, true));

    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {

        try {
            // If the lookup returns null, the rows already on screen are kept. A DbException is
            // only printed, and the spinner is still stopped below.
            List<GifItem> dataList = x.getDb(ENV.getDBConfig()).findAll(GifItem.class);
            if (dataList != null) {
                // The list is cleared and refilled rather than replaced, because the adapter holds
                // this same list object.
                mDataList.clear();
                mDataList.addAll(dataList);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // This step runs after both a successful load and a failed one, so the spinner never stays
        // on. The post queues it on the view's thread.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * This method is required by the pull listener interface. Pull distance is not used here.
     */
    @Override
    public void onPullDistance(int distance) {

    }

    /**
     * This method is required by the pull listener interface. Whether pulling is enabled is not
     * tracked.
     */
    @Override
    public void onPullEnable(boolean enable) {

    }
}
