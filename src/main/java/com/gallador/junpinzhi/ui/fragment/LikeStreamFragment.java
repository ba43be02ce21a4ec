/*
 * Shows the user's liked posts in a pull-to-refresh list, with a header row holding the like count
 * and a footer loading view. Start-up runs loadCache, whose result from the data controller either
 * fills the list or, when empty or failed, leads to a refresh. A refresh refetches the first page
 * and replaces the list. Reaching the last row calls loadMore, which appends the next page.
 * mNewStream holds the last non-null Stream received; its toindex and count drive paging and the
 * header number. The base class's refreshing and loading-more flags keep these loads from
 * overlapping. Like and unlike events edit the adapter at once but redraw only on resume or
 * unhide, and the StateMachine like flag forces a refresh there too.
 */
package com.gallador.junpinzhi.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mcxiaoke.next.utils.AndroidUtils;
import com.mcxiaoke.next.utils.LogUtils;
import com.mcxiaoke.next.utils.NetworkUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.adapter.BaseStreamAdapter;
import com.gallador.junpinzhi.adapter.LikeStreamAdapter;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.controller.StateMachine;
import com.gallador.junpinzhi.event.PostChangedEvent;
import com.gallador.junpinzhi.model.SimpleResult;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.view.ErrorView;
import com.gallador.junpinzhi.view.LoadingView;

import java.util.ArrayList;

public class LikeStreamFragment extends BaseStreamFragment<Stream> {

    private static final String TAG = LikeStreamFragment.class
            .getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * The last non-null Stream received; toindex is where the next page starts and count is the
     * total shown in the header and checked by loadMore.
     */
    private Stream mNewStream;
    public static final String LIKE_STREAM_DATE = "2000-01-01";
    /**
     * 40 posts; saveCache writes only when the adapter holds between 1 and 40 posts.
     */
    public static final int LIKE_STREAM_CACHE_COUNT = 2 * 20;

    /**
     * Page step. With toindex 20 the next request is from 21 to 30 (both inclusive).
     */
    private static final int CommonHumorListMoreCount = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadCache reads toindex from this object in onActivityCreated, so it must exist before
        // then.
        mNewStream = new Stream();
        // The first load reads the table anyway, so likes made before it need no second refresh.
        StateMachine.getInstance().setLikeDataChanged(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fm_like_stream, container,
                false);
        // Fills mErrorView and mPullToRefresh, which onViewCreated uses right after.
        ButterKnife.inject(this, view);
        LogUtils.v(TAG, "onCreateView()");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // set refreshable list content view
        mErrorView.setContentView(mPullToRefresh);
        // set pull direction mode
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // hide last updated indicator
        mPullToRefresh.setShowIndicator(false);
        // set pull refresh listener
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                LogUtils.v(TAG, "onPullDownToRefresh()");
                // A pull during any load just dismisses the pull indicator, instead of reaching
                // refresh, which would only toast.
                if (isRefreshing() || isLoadingMore()) {
                    mPullToRefresh.onRefreshComplete();
                } else {
                    refresh(true, true);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                LogUtils.v(TAG, "onPullUpToRefresh()");
            }
        });
        // set last item visible listener
        mPullToRefresh
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        LogUtils.v(TAG, "onLastItemVisible()");
                        // Ignored while a page is already loading; during a refresh the user gets
                        // a toast and nothing is requested.
                        if (!isLoadingMore()) {
                            if (isRefreshing()) {
                                AndroidUtils
                                        .showToast(
                                                getApp(),
                                                R.string.msg_data_loading_in_progress);
                            } else {
                                loadMore();
                            }
                        }
                    }
                });
        mListView = mPullToRefresh.getRefreshableView();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        mFooterView = (LoadingView) inflater.inflate(R.layout.lt_loading, null);
        mFooterView.showText("");
        // The footer and header are added before setAdapter, the order older ListView versions
        // require.
        mListView.addFooterView(mFooterView);
        mHeaderView = (ViewGroup) inflater.inflate(R.layout.lt_like_stream_header, null);
        mLikeNumberTextView = (TextView) mHeaderView.findViewById(R.id.like_stream_number);
        // Starts at 0; showContent rewrites it with the stream's count.
        mLikeNumberTextView.setText(getString(R.string.like_stream_number,0));
        mListView.addHeaderView(mHeaderView);
        mAdapter = new LikeStreamAdapter(getActivity(), new ArrayList<Post>());
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        LogUtils.v(TAG, "onViewCreated()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.v(TAG, "onActivityCreated()");
        // showEmpty comes first, so the screen has a state before the asynchronous load reports to
        // onCacheOk or onCacheError.
        showEmpty();
        loadCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.v(TAG, "onResume()");
        // Pending event edits are applied first; the StateMachine check may then start a refresh,
        // which refresh skips with a toast if a load is already running.
        checkNotifyChange("onResume");
        checkIfNeedRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApp().getTaskController().cancelAll(this);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only acts when the fragment becomes visible again.
        if (!hidden) {
            checkNotifyChange("onHiddenChanged");
            checkIfNeedRefresh();
        }
    }

    private boolean mNotifyChange;
    private ViewGroup mHeaderView;
    private TextView mLikeNumberTextView;

    private void checkNotifyChange(final String fromStr) {
        // The flag is cleared first, so a batch of events is redrawn once. handleComplete(null)
        // updates the empty or content state and the header count, then the edited list is cached.
        if (mNotifyChange) {
            mNotifyChange = false;
            getAdapter().notifyDataSetChanged();
            handleComplete(null);
            saveCache();
        }
    }

    @Override
    protected void loadCache() {
        // With toindex 0 this asks for posts 1 to 10.
        final int from = mNewStream.toindex + 1;
        final int to = from + CommonHumorListMoreCount - 1;

        new GetLikeStreamCacheTask().execute(from, to);
    }

    @Override
    protected void onCacheError() {
        // Without a network the screen stays as checkContent leaves it; otherwise a refresh
        // follows.
        checkContent();
        if (NetworkUtils.isConnected(getApp())) {
            refresh(true, false);
        }

    }

    @Override
    protected void onCacheOk(Stream data) {
        // Keeps the previous stream on a null result, as in onRefreshOk, for loadMore's indexes.
        if (data != null) {
            mNewStream = data;
        }
        // Missing or empty posts fall through to a refresh. Its task passes reset true, so a
        // successful response clears the list first.
        if (data == null || data.posts == null || data.posts.isEmpty()) {
            // show allData list or an empty view
            checkContent();
            refresh(true, false);
        } else {
            // Appends the page, and handleComplete switches to the content view with the header
            // count.
            getAdapter().addAll(data.posts);
            handleComplete(null);
        }
    }

    @Override
    public void refresh(boolean reset, boolean ignoreCache) {
        // Only one of refresh and load-more may run at a time; this flag is cleared again in
        // onRefreshComplete.
        if (!isRefreshing() && !isLoadingMore()) {
            setRefreshing(true);
            // Refresh always refetches the first page, from 1 to 10.
            int from = 1;
            int to = from + CommonHumorListMoreCount - 1;
            new GetLikeStreamRefreshTask().execute(from, to);
            // An empty list gets the full-screen progress view; a list with posts keeps showing
            // them under a small indicator.
            if (noContent()) {
                showProgress();
            } else {
                showProgressIndicator();
            }
        } else {
            AndroidUtils.showToast(getApp(),
                    R.string.msg_data_loading_in_progress);
        }
    }

    @Override
    public void onRefreshError(Throwable ex, boolean reset) {
        // reset is ignored; the current posts stay, and handleComplete shows a retry button if the
        // list is empty or a toast if not.
        onRefreshComplete(ex);
    }

    @Override
    public void onRefreshOk(Stream response, boolean reset) {
        // The refresh task always passes true, so a successful response with no posts still
        // empties the list, which ends on the empty tips view.
        if (reset) {
            getAdapter().clear();
        }
        if (response != null) {
            mNewStream = response;
        }
        if (response == null || response.posts == null
                || response.posts.isEmpty()) {
            LogUtils.v(TAG, "onRefreshOk, received no data.");
            onRefreshComplete(null);
        } else {
            LogUtils.v(TAG, "onRefreshOk, received some data.");
            // After the clear, inserting at 0 amounts to a replace. mNewStream now ends at the
            // first page, so loadMore continues after it.
            getAdapter().addAll(0, response.posts);
            onRefreshComplete(null);
            // Saved only when posts arrived; an empty response leaves the stored copy as it was.
            saveCache();
        }
    }

    @Override
    protected void saveCache() {
        // just save some posts
        final Stream cacheStream = new Stream();
        cacheStream.date = LIKE_STREAM_DATE;
        // With more than 40 posts in the adapter no cache write happens.
        cacheStream.posts = mAdapter.getAllItems();
        if (cacheStream.posts != null && !cacheStream.posts.isEmpty()
                && cacheStream.posts.size() <= LIKE_STREAM_CACHE_COUNT) {
            getApp().getCacheController().putStream(cacheStream);
        }
    }

    @Override
    public void onRefreshComplete(Throwable ex) {
        LogUtils.v(TAG, "onRefreshComplete() ex=" + ex);
        // The pull animation, the indicator and the refreshing flag are all reset before
        // handleComplete picks the view, so a retry from the error view is not blocked.
        mPullToRefresh.onRefreshComplete();
        hideProgressIndicator();
        setRefreshing(false);
        handleComplete(ex);
    }

    /**
     * Picks one of four outcomes: empty tips view with no error and no posts, content with no
     * error, a retry button on error with no posts, and a toast over kept content on error with
     * posts.
     */
    private void handleComplete(Throwable ex) {
        boolean isEmpty = noContent();
        if (ex == null) {
            if (isEmpty) {
                // show empty view
                mErrorView.showImageText(R.string.msg_likes_empty_tips);
            } else {
                showContent(false);
            }
        } else {
            if (isEmpty) {
                // show error with a retry button
                showButton(R.string.retry, R.string.error_data_error,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                LogUtils.v(TAG, "ErrorView.onClick()");
                                // Retry only when the network is not reported disconnected; the
                                // task still passes reset true to onRefreshOk.
                                if (!NetworkUtils.isNotConnected(getApp())) {
                                    refresh(false, false);
                                }
                            }
                        });
            } else {
                // show content and toast this error
                AndroidUtils.showToast(getApp(), R.string.error_data_error);
                showContent(false);
            }
        }
    }

    @Override
    protected void showContent(boolean delayed) {
        super.showContent(delayed);
        // The view may be shown after the fragment is detached, and getString needs an attached
        // fragment, so the header update stops here.
        if(!isAdded()){
            return;
        }
        getListView().setVisibility(View.VISIBLE);
        int likeCount = mAdapter.getAllItems().size();
        // Whenever mNewStream is set its count wins; the adapter size is only the fallback.
        if(mNewStream != null){
            likeCount = mNewStream.count;
        }
        mLikeNumberTextView.setText(getString(R.string.like_stream_number,likeCount));
    }

    @Override
    public void loadMore() {
        LogUtils.v(TAG, "loadMore()");
        if (!isLoadingMore() &&
                !isRefreshing()) {
            // check mNewStream count
            if (mNewStream.toindex >= mNewStream.count) {
                AndroidUtils.showToast(getApp(), "已加载所有数据");
            } else {
                setLoadingMore(true);

                // Example: toindex 20 and count 45 request posts 21 to 30.
                final int from = mNewStream.toindex + 1;
                final int to = from + CommonHumorListMoreCount - 1;

                new GetLikeStreamMoreTask().execute(from, to);
                mFooterView.showProgress();
            }
        } else {
            AndroidUtils.showToast(getApp(),
                    R.string.msg_data_loading_in_progress);
        }
    }

    @Override
    public void onLoadMoreError(Throwable ex) {
        LogUtils.v(TAG, "onLoadMoreError() ex=" + ex);
        onLoadMoreComplete(ex);
    }

    @Override
    public void onLoadMoreOk(Stream response) {
        LogUtils.v(TAG, "onLoadMoreOk()");
        // A null response keeps the old stream, so the next loadMore asks for the same range. A
        // non-null response with no posts still replaces it.
        if (response != null) {
            mNewStream = response;
        }
        if (response == null || response.posts == null
                || response.posts.isEmpty()) {
            LogUtils.v(TAG, "onLoadMoreOk, received no data.");
            onLoadMoreComplete(null);
            return;
        }
        // handleComplete runs before the page is appended, so its empty check sees the list as it
        // was before this page.
        onLoadMoreComplete(null);
        LogUtils.v(TAG, "onLoadMoreOk, received some data.");
        mAdapter.addAll(response.posts);
    }

    @Override
    public void onLoadMoreComplete(Throwable ex) {
        LogUtils.v(TAG, "onLoadMoreComplete() ex=" + ex);
        // Clearing the flag lets the next last-row signal start another page.
        this.setLoadingMore(false);
        mFooterView.showText("");
        handleComplete(ex);
    }

    private void checkIfNeedRefresh() {
        LogUtils.v(TAG, "checkIfNeedRefresh() refresh data");
        final StateMachine stateMachine = StateMachine.getInstance();
        // The flag is cleared before refresh, so a refresh refused because of a running load is
        // not retried on the next resume.
        if (stateMachine.isLikeDataChanged()) {
            stateMachine.setLikeDataChanged(false);
            refresh(true, false);
        }
    }

    private void checkRefresh() {
        // check network refresh
        if (NetworkUtils.isWifi(getApp())) {
            refresh(false, false);
        } else {
            loadCache();
        }
    }

    private void goTop() {
        // Posting defers the jump until after pending layout, so it applies to the current list.
        getView().post(new Runnable() {
            @Override
            public void run() {
                getListView().setSelection(0);
            }
        });
    }

    private void hidePullRefreshing() {
        LogUtils.v(TAG, "hidePullRefreshing()");
        mPullToRefresh.onRefreshComplete();
    }

    private void showPullRefreshing() {
        LogUtils.v(TAG, "showPullRefreshing()");
        mPullToRefresh.setRefreshing(true);
    }

    // Event Bus Event
    public void onEventMainThread(PostChangedEvent event) {
        // Events arriving while detached are dropped, not queued.
        if (isAdded()) {
            final Post post = event.getPost();
            final int flags = event.getFlags();
            // flag bit 1: post was liked
            if ((flags & 1) != 0) {
                LogUtils.v(TAG, "onEvent() like event add to adapter.");
                // like event, add to adapter
                if (!getAdapter().contains(post)) {
                    getAdapter().add(0, event.getPost());
                }
            }
            // flag bit 2: post was unliked
            if ((flags & 2) != 0) {
                LogUtils.v(TAG, "onEvent() unlike event remove from adapter.");
                // unlike event, remove from adapter
                getAdapter().remove(event.getPost());
            }
            // normal post update
            if (flags != 0) {
                // Any non-zero flag also updates the stored copy of the post through the base
                // class.
                findAndUpdatePost(event.getPost());
            }
            // refresh the list on next resume or show
            mNotifyChange = true;
        }
    }

    /**
     * Fetches posts params[0] to params[1], both inclusive, off the main thread; onPostExecute
     * runs on the main thread, and on success the result content is cast to Stream and given to
     * onCacheOk.
     */
    public class GetLikeStreamCacheTask extends
            AsyncTask<Integer, Integer, SimpleResult> {

        @Override
        protected SimpleResult doInBackground(Integer... params) {
            int from = params[0];
            int to = params[1];
            return AppContext.get().getDataController().getLikeList(from, to);
        }

        @Override
        protected void onPostExecute(SimpleResult simpleResult) {
            super.onPostExecute(simpleResult);
            if (simpleResult.isSuc()) {
                // The cast content may be null, and onCacheOk treats that like an empty page.
                Stream stream = (Stream) simpleResult.getObjectContent();
                onCacheOk(stream);
            } else {
                onCacheError();
            }

        }
    }

    /**
     * Same fetch as the cache task; the outcome goes to the load-more callbacks.
     */
    public class GetLikeStreamMoreTask extends
            AsyncTask<Integer, Integer, SimpleResult> {

        @Override
        protected SimpleResult doInBackground(Integer... params) {
            int from = params[0];
            int to = params[1];
            return AppContext.get().getDataController().getLikeList(from, to);
        }

        @Override
        protected void onPostExecute(SimpleResult simpleResult) {
            super.onPostExecute(simpleResult);
            if (simpleResult.isSuc()) {
                Stream stream = (Stream) simpleResult.getObjectContent();
                onLoadMoreOk(stream);
            } else {
                // handleComplete checks only that an error is non-null, so this exception's
                // message is never shown.
                onLoadMoreError(new Exception("加载数据失败"));
            }

        }
    }

    /**
     * Same fetch again; results always reach onRefreshOk with reset true, so a successful refresh
     * clears the list.
     */
    public class GetLikeStreamRefreshTask extends
            AsyncTask<Integer, Integer, SimpleResult> {

        @Override
        protected SimpleResult doInBackground(Integer... params) {
            int from = params[0];
            int to = params[1];
            return AppContext.get().getDataController().getLikeList(from, to);
        }

        @Override
        protected void onPostExecute(SimpleResult simpleResult) {
            super.onPostExecute(simpleResult);
            if (simpleResult.isSuc()) {
                Stream stream = (Stream) simpleResult.getObjectContent();
                onRefreshOk(stream, true);
            } else {
                onRefreshError(new Exception("取数据失败"), true);
            }

        }
    }


    @Override
    protected ListView getListView() {
        return mListView;
    }

    @Override
    protected ErrorView getErrorView() {
        return mErrorView;
    }

    @Override
    protected BaseStreamAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onItemClick(final ListView listView, final View view,
                               final int position) {
        // Header and footer rows were added without data objects, so they give null here and
        // clicks on them are ignored.
        final Post post = (Post) listView.getItemAtPosition(position);
        if (post != null) {
            // Converts the list position to an adapter index; with one header, position 3 becomes
            // index 2.
            final int pos = position - listView.getHeaderViewsCount();
            showPageNav(pos, HomeActivity.LIST_FROM_LIKE,null);
        }
    }

    @InjectView(R.id.empty)
    ErrorView mErrorView;
    @InjectView(R.id.pulltorefresh)
    PullToRefreshListView mPullToRefresh;
    private ListView mListView;
    private LikeStreamAdapter mAdapter;
    private LoadingView mFooterView;
}
