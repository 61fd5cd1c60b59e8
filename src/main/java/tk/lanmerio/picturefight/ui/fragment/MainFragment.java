/*
 * Shows a two-column staggered grid of GIF items that come either from a trending request or from
 * a paged keyword search, with pull to refresh and push to load more. The isLoadTrending flag
 * picks the source on each onRefresh. For trending, the token is refreshed through
 * ENV.refreshToken and TrendingParams is posted afterwards; for search, paging resets to page 1
 * and SearchParams is posted. Both callbacks write into the one mDataList that the adapter holds
 * and set isLastPage, which onLoadMore checks before asking for the next page. Submitting a search
 * query switches the source, and an empty query goes back to trending.
 */
package tk.lanmerio.picturefight.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tk.lanmerio.picturefight.R;
import tk.lanmerio.picturefight.adapter.GifItemAdapter;
import tk.lanmerio.picturefight.holder.ImageHolder;
import tk.lanmerio.picturefight.http.SimpleCallback;
import tk.lanmerio.picturefight.model.request.SearchParams;
import tk.lanmerio.picturefight.model.request.TrendingParams;
import tk.lanmerio.picturefight.model.response.GifItem;
import tk.lanmerio.picturefight.model.response.SearchResult;
import tk.lanmerio.picturefight.model.response.TrendingResult;
import tk.lanmerio.picturefight.support.ENV;
import tk.lanmerio.picturefight.support.xFragment;
import tk.lanmerio.picturefight.ui.Player;
import tk.lanmerio.picturefight.view.xSwipeRefreshLayout;

@ContentView(R.layout.fragment_base_list)
public class MainFragment extends xFragment implements xSwipeRefreshLayout.OnPullRefreshListener, xSwipeRefreshLayout.OnPushLoadMoreListener {

    private static final String TAG = "MainFragment";

    @ViewInject(R.id.item_list)
    protected RecyclerView mRecyclerView;
    @ViewInject(R.id.list_refresh)
    protected xSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * This list is handed by reference to the adapter and is only cleared or appended to, never
     * reassigned.
     */
    private List<GifItem> mDataList;
    /**
     * This is the page number the server last reported, not the one requested. A search refresh
     * resets it to 1.
     */
    private int mPage = 1;
    /**
     * This is the search keyword. It starts from the "data" argument and is replaced by each
     * submitted query.
     */
    private String mKey;

    /**
     * This flag chooses the source in onRefresh: true means trending, false means a search on
     * mKey. The posted start-up runnable sets it to true, and each submitted query sets it again.
     */
    private boolean isLoadTrending = false;
    /**
     * When true, onLoadMore sends no request. A trending reply sets it to true, a search reply
     * copies the server's last-page flag, and a search refresh clears it.
     */
    private boolean isLastPage = false;

    /**
     * The key is passed in the arguments Bundle under "data" so it survives fragment re-creation.
     * onActivityCreated reads it back with the same key.
     */
    public static MainFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("data", key);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked, so the search action would not
        // appear.
        setHasOptionsMenu(true);

        mKey = (String) getArguments().get("data");

        mDataList = new ArrayList<>();

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        mSwipeRefreshLayout.setDefaultCircleProgressColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        View mLoadMoreView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_load_more, mSwipeRefreshLayout, false);
        // This footer goes with the push-to-load-more gesture handled by onLoadMore.
        mSwipeRefreshLayout.setFooterView(mLoadMoreView);

        mSwipeRefreshLayout.setOnPullRefreshListener(this);
        mSwipeRefreshLayout.setOnPushLoadMoreListener(this);
        mSwipeRefreshLayout.setTargetScrollWithLayout(false);

        // This is posted so it runs after onActivityCreated returns. It turns on the spinner and
        // switches the fragment to trending mode.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                isLoadTrending = true;
            }
        });

        mRecyclerView.setAdapter(new GifItemAdapter(getActivity(), mDataList, new ImageHolder.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, GifItem model, int position) {
                Player.start(getActivity(), model);
            }
        }));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().getMenuInflater().inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // If the menu has no search item, no query listener is attached and the search source
        // cannot be chosen.
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // For example, submitting "cat" sets mKey to "cat" and isLoadTrending to
                    // false, so onRefresh runs a page-1 search. Submitting an empty query sets
                    // isLoadTrending to true and refetches trending. Returning false leaves the
                    // SearchView's default submit handling in place.
                    mKey = query;
                    isLoadTrending = TextUtils.isEmpty(query);
                    onRefresh();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
        }


    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onRefresh() {
        // The trending request is sent only from the token listener's onSuccess, so it waits for
        // the token refresh. A search is sent at once with no token step.
        if (isLoadTrending) {
            ENV.refreshToken(new ENV.TokenPrepareListener() {
                @Override
                public void onSuccess() {
                    x.http().post(new TrendingParams(), mTrendingCallBack);
                }
            });
        } else {
            // A search refresh always restarts at page 1 and clears isLastPage so that load more
            // works again.
            mPage = 1;
            isLastPage = false;
            x.http().post(new SearchParams(mKey, mPage), mSearchCallBack);
        }
    }

    @Override
    public void onLoadMore() {
        // With no pages left, no request is made. The footer spinner is stopped and a toast is
        // shown instead.
        if (isLastPage) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setLoadMore(false);
                }
            });
            Toast.makeText(x.app(), getString(R.string.text_no_more_data), Toast.LENGTH_SHORT).show();
        } else {
            // Asks for the next page; mPage moves only on success, to the page number the server
            // reports.
            x.http().post(new SearchParams(mKey, mPage + 1), mSearchCallBack);
        }
    }

    /**
     * This method is required by the listener interface. Pull distance is not used here.
     */
    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    /**
     * This method is required by the listener interface. Push distance is not used here.
     */
    @Override
    public void onPushDistance(int distance) {

    }

    @Override
    public void onPushEnable(boolean enable) {

    }

    private SimpleCallback<SearchResult> mSearchCallBack = new SimpleCallback<SearchResult>() {
        @Override
        public void onSuccess(SearchResult result) {
            // On an invalid token the list is left unchanged and a token refresh starts with no
            // listener, so no new request follows from here.
            if (result.getResult() == ENV.HTTP_INVALID_TOKEN) {
                Toast.makeText(x.app(), x.app().getString(R.string.http_invalid_token), Toast.LENGTH_SHORT).show();
                ENV.refreshToken(null);
            } else if (result.getResult() == ENV.HTTP_RESULT_SUCCESS) {
                // Both values come from the server's page data. The next onLoadMore asks for mPage
                // + 1.
                mPage = result.getData().getPageNumber();
                isLastPage = result.getData().isLastPage();

                if (result.getData().isFirstPage()) {
                    mDataList.clear();
                    mDataList.addAll(result.getData().getList());
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    // Only the new range is announced. For example, with 40 items shown and 20
                    // arriving, index is 40 and count is 20, so items 40 to 59 are inserted
                    // without rebinding the first 40.
                    int index = mDataList.size();
                    mDataList.addAll(result.getData().getList());
                    mRecyclerView.getAdapter().notifyItemRangeInserted(index, mDataList.size() - index);
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
        }

        @Override
        public void onFinished() {
            // Both spinners are stopped because this callback serves both pull to refresh and load
            // more.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
            });
        }
    };

    private SimpleCallback<TrendingResult> mTrendingCallBack = new SimpleCallback<TrendingResult>() {
        @Override
        public void onSuccess(TrendingResult result) {
            if (result.getResult() == ENV.HTTP_INVALID_TOKEN) {
                Toast.makeText(x.app(), x.app().getString(R.string.http_invalid_token), Toast.LENGTH_SHORT).show();
                ENV.refreshToken(null);
            } else if (result.getResult() == ENV.HTTP_RESULT_SUCCESS) {
                // A trending reply is a single list with no paging, so load more stays blocked
                // until a search refresh clears this flag.
                isLastPage = true;
                mDataList.clear();
                mDataList.addAll(result.getList());
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
        }

        @Override
        public void onFinished() {
            // Only the refresh spinner is stopped here, because trending requests are sent only
            // from onRefresh.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    };
}
