/*
 * Lists past days' posts in a sticky-header list, one day per load, paging backward from the app's
 * current date. refresh fetches the day before that date and, on a reset, rewinds the shared
 * paging date; loadMore then steps it back a day per call, trying the cache task first and the
 * Volley client second. Both paths end in handleComplete, which picks the empty, error or content
 * view and keeps loading older days while results come back empty or the list stays short, up to
 * counts reset by each refresh. The refreshing and loading-more flags keep the two loads from
 * overlapping.
 */
package com.gallador.junpinzhi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.utils.AndroidUtils;
import com.mcxiaoke.next.utils.LogUtils;
import com.mcxiaoke.next.utils.NetworkUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.adapter.BaseStreamAdapter;
import com.gallador.junpinzhi.adapter.PastStreamStickyListAdapter;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.event.PostChangedEvent;
import com.gallador.junpinzhi.model.SimpleResult;
import com.gallador.junpinzhi.support.PullToRefreshStickyListView;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.util.DateUtils;
import com.gallador.junpinzhi.view.ErrorView;
import com.gallador.junpinzhi.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

import jodd.datetime.JDateTime;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PastStreamFragment extends BaseStreamFragment<Stream> {

    private static final boolean DEBUG = false;
    private static final String TAG = PastStreamFragment.class.getSimpleName();

    /**
     * Caps automatic loadMore calls from handleComplete after a load with no posts; emptyCount is
     * checked with <= 5 before it is incremented, so up to six such calls follow one refresh.
     */
    private static final int MAXEMPTYTIMESLIMIT = 5;
    /**
     * Caps forced loads from showContent: lessCount is checked with <= 1 before it is incremented,
     * so at most two loadMore calls per refresh come from a list of three items or fewer.
     */
    private static final int MAXLESSTIMESLIMIT = 1;// 内容少于三条的强制加载数据的数量
    
    @InjectView(R.id.empty)
    ErrorView mErrorView;

    @InjectView(R.id.container)
    PullToRefreshStickyListView mPullToRefresh;
    StickyListHeadersListView mStickyLayout;
    private ListView mListView;

    /**
     * Last stream that came back with posts, from either a refresh or a load-more; saveCache reads
     * it.
     */
    private Stream mTempStream;
    /**
     * Streams keyed by their date string, filled alongside the adapter and cleared by
     * resetStreams.
     */
    private Map<String, Stream> mStreamMap;
    private PastStreamStickyListAdapter mAdapter;
    private LoadingView mFooterView;// 尾部加载更多的布局
    
    
    private int emptyCount = 0;
    private int lessCount = 0;

    public PastStreamFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStreamMap = new HashMap<String, Stream>();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_past_stream, container, false);
        // Fills mErrorView and mPullToRefresh through the generated injector; onViewCreated uses
        // both right away.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 把ListView放进ErrorView中作为empty/error/progress对应显示
        mErrorView.setContentView(mPullToRefresh);
        
        //初始化底部加载更多
        mFooterView = new LoadingView(getActivity());
        // The footer starts blank; loadMore switches it to progress and onLoadMoreComplete blanks
        // it again.
        mFooterView.showText("");
        
        // 下拉刷新、上拉加载更多
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mStickyLayout = mPullToRefresh.getRefreshableView();
        mListView = mStickyLayout.getWrappedList();
        //给listview添加header后有用true
        mListView.setHeaderDividersEnabled(true);
        mAdapter = new PastStreamStickyListAdapter(getActivity());
        mStickyLayout.setAreHeadersSticky(true);
        mStickyLayout.addFooterView(mFooterView);
        mStickyLayout.setHorizontalScrollBarEnabled(false);
        mStickyLayout.setFastScrollEnabled(false);
        mStickyLayout.setHorizontalFadingEdgeEnabled(false);
        mStickyLayout.setVerticalScrollBarEnabled(true);
        mStickyLayout.setVerticalFadingEdgeEnabled(true);
        mStickyLayout.setFadingEdgeLength(0);
        mStickyLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mStickyLayout.setDivider(getThemeValues().listDividerPrimary);
        mStickyLayout.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_1dp));

        mPullToRefresh.setOnItemClickListener(this);
        mPullToRefresh.setAdapter(mAdapter);
        //给pulltorefresh绑定监听
        mPullToRefresh.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {

                LogUtils.v(TAG, "onPullDownToRefresh()");

                // A pull while any load runs is refused, and onRefreshComplete retracts the header
                // the gesture already showed.
                if (isRefreshing() || isLoadingMore()) {
                    AndroidUtils.showToast(getApp(), R.string.msg_data_loading_in_progress);
                    mPullToRefresh.onRefreshComplete();
                } else {
                    // A pull resets paging and passes ignoreCache as true.
                    refresh(true, true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
            }
        });
        
        mPullToRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Repeated last-item events during a load-more are dropped silently; only a
                // running refresh gets a toast.
                if (isLoadingMore()) {
                    return;
                } else if (isRefreshing()) {
                    AndroidUtils.showToast(getApp(), R.string.msg_data_loading_in_progress);
                } else {
                    loadMore();
                }
            }
        });
        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty state shows first; this refresh resets paging but passes ignoreCache as false.
        showEmpty();
        refresh(true, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels tasks registered with this fragment as owner, the last argument given to
        // doGetPastStream and doGetPastStreamCache.
        getApp().getTaskController().cancelAll(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void refresh(final boolean resetStreams, boolean ignoreCache) {
        // Refuses to start while either load runs, so the shared paging date is never moved by two
        // loads at once.
        if (isRefreshing() || isLoadingMore()) {
            AndroidUtils.showToast(getApp(), R.string.msg_data_loading_in_progress);
            return;
        }
        
        setRefreshing(true);
        // Each refresh restarts both auto-load budgets.
        emptyCount = 0;
        lessCount = 0;

        JDateTime currentDate = getApp().getPreferenceController().newAppDate();
    	// The whole date is compared. On a change, the paging date, the cache controller and the
    	// list are all reset.
    	if(!getStartDate().equalsDate(currentDate)){
            LogUtils.v(TAG, "refresh() data changed, update" );
    		resetDate();//重置到开始日期
            getApp().getCacheController().clear();
            resetStreams();
            
    	}
    	
        // Requests the day before the current date: with an app date of day 100, day 99 is
        // fetched.
        currentDate.subDay(1);
        String date = DateUtils.getPrestoDate(currentDate);
        SimpleTaskCallback<Stream> callback = new SimpleTaskCallback<Stream>() {

            @Override
            public void onTaskSuccess(Stream result, Bundle extras) {
                // On a reset the paging date is rewound to the start and moved back one day, so it
                // names the day just loaded: start day 100 gives 99 here, and the next loadMore
                // asks for 98. A failed refresh leaves the paging date as it was.
                if (resetStreams) {
                    resetDate();//重置到开始日期
                    getDate().subDay(1);
                }
                onRefreshOk(result, resetStreams);
            }

            @Override
            public void onTaskFailure(Throwable t, Bundle extras) {
                onRefreshError(t, resetStreams);
            }
        };
        getApp().getTaskController().doGetPastStream(date, ignoreCache, callback, this);
        // With no rows the error view's progress state is used; with rows, showProgressIndicator
        // is used, which onRefreshComplete hides.
        if (noContent()) {
            showProgress();
        } else {
            showProgressIndicator();
        }
    }

    private void resetStreams() {
    	LogUtils.v(TAG, "resetStreams()" );
    	// Adapter, date map and last stream are cleared together so saveCache cannot save a stream
    	// from before the reset.
    	getAdapter().clear();
    	mStreamMap.clear();
    	mTempStream = null;
    }
    
    @Override
    public void onRefreshOk(Stream result, boolean resetStream) {
    	LogUtils.v(TAG, "onRefreshOk, resetStatus=" + resetStream);
        // Rows are cleared only once a refresh succeeds, so a failed reset keeps the old list
        // unless the date check in refresh already cleared it.
        if (resetStream) {
            resetStreams();
        }
        // 正常判断
        if (result != null && result.posts != null && !result.posts.isEmpty()) {
            LogUtils.v(TAG, "onRefreshOk, received some data.");
            mTempStream = result;
            mAdapter.addData(result);
            mStreamMap.put(result.date, result);
            // onRefreshComplete runs before saveCache, and through handleComplete it may already
            // start a loadMore.
            onRefreshComplete(null);
            saveCache();
        } else {
            LogUtils.v(TAG, "onRefreshOk, received no data.");
            onRefreshComplete(null);
        }
        
    }

    @Override
    public void onRefreshError(Throwable t, boolean resetStream) {
    	LogUtils.v(TAG, "onRefreshError() ex=" + resetStream);
        onRefreshComplete(t);
    }

    @Override
    public void onRefreshComplete(Throwable t) {
    	LogUtils.v(TAG, "onRefreshComplete() ex=" + t);
        mPullToRefresh.onRefreshComplete();
        hideProgressIndicator();
        // The flag is cleared before handleComplete, since any loadMore it starts would return
        // early while isRefreshing is true.
        setRefreshing(false);
        handleComplete(t);
    }

    /**
     * 处理完成状态，下拉刷新、加载更多都需要这段代码。
     * 
     * @param t
     *            出错时的异常，成功时为null
     */
    private void handleComplete(Throwable t) {
        boolean noContent = noContent();
        LogUtils.v(TAG, "handleComplete() noContent=" + noContent + " ex=" + t);
        if (t == null) {
            if (noContent) {// 没数据
                showText(R.string.error_no_data);
                // Each empty result triggers the next older day; emptyCount 0 through 5 pass the
                // check, so up to six empty days in a row are skipped before it stops.
                if (emptyCount <= MAXEMPTYTIMESLIMIT)
                {
                	loadMore();// 继续加载更多数据
                	emptyCount++;
                }
            } else {
                showContent(false);
            }
        } else {// 错误
            // The error replaces the content only when the list is empty; otherwise the rows stay
            // and a toast reports it.
            if (noContent) {// 没有数据才显示错误类型
                showButton(R.string.retry, R.string.error_data_error, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
            	        LogUtils.v(TAG, "ErrorView.onClick()");

                        // Retry does nothing while offline; when connected it resets paging with
                        // ignoreCache false.
                        if (!NetworkUtils.isNotConnected(getApp())) {
                            refresh(true, false);
                        }
                    }
                });
            } else {// 异常只显示在TOAST里面
                AndroidUtils.showToast(getApp(), R.string.error_data_error);
                showContent(false);
            }
        }
    }

    private void hidePullRefreshing() {
    	LogUtils.v(TAG, "hidePullRefreshing()");
    	// Retracts only the pull header, leaving the refreshing flag and progress views as they
    	// are.
    	mPullToRefresh.onRefreshComplete();
    }

    @SuppressWarnings("unused")
    private void showPullRefreshing() {
    	LogUtils.v(TAG, "showPullRefreshing()");
        mPullToRefresh.setRefreshing(true);
    }

    @Override
    protected BaseStreamAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected ErrorView getErrorView() {
        return mErrorView;
    }

    @Override
    protected ListView getListView() {
        return mListView;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * Nothing is loaded here and both cache callbacks below only log; load-more reads the cache
     * through doGetPastStreamCache.
     */
    @Override
    protected void loadCache() {
    	LogUtils.v(TAG, "loadCache()");
    }

    @Override
    protected void onCacheError() {
        LogUtils.v(TAG, "onCacheError()");
    }

    @Override
    protected void onCacheOk(Stream result) {
        LogUtils.v(TAG, "onCacheOk()");
    }

    @Override
    protected void saveCache() {
    	// 只缓存最近7天的数据
    	Stream tempStream = mTempStream;
    	if( null != tempStream){
        	if( null != tempStream.date && null != tempStream.posts         	
        			 && !tempStream.posts.isEmpty()){
        		// Caches only when the paging date is within 7 days of the start, by Julian day
        		// number. For example, with a start of day 100, day 94 is cached and day 93 is not.
        		if(getDate().getJulianDayNumber() > getStartDate().getJulianDayNumber() - 7){


                	// Only date and posts are set on the cached Stream, and posts is the same list
                	// reference as in the loaded stream.
                	Stream cache = new Stream();
                	cache.date = tempStream.date;
                	cache.posts = tempStream.posts;
                	

        			if(getDate().getJulianDayNumber() > getStartDate().getJulianDayNumber() - 7){
                		getApp().getCacheController().putStream(cache);
            		} 
            	}     		
        	}
    	}

    }

    @Override
    protected void onItemClick(ListView l, View v, int position) {
    	// The item is read through the ListView, whose positions count header views, while
    	// showPageNav gets the position with those headers subtracted.
    	Post post = (Post) l.getItemAtPosition(position);
    	if (null != post) {
        	showPageNav(position -  mStickyLayout.getHeaderViewsCount(), HomeActivity.LIST_FROM_PAST, null);
        }
    }

    public void onEventMainThread(PostChangedEvent event) {
        // Events delivered after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        // A flag value of zero means nothing to do; any other value passes the post to
        // findAndUpdatePost and redraws the list.
        if (event.getFlags() != 0) {
            findAndUpdatePost(event.getPost());
            getAdapter().notifyDataSetChanged();
        }
    }


	@Override
	public void loadMore() {
	  // Same guard as refresh; handleComplete and showContent call this only after the flags are
	  // cleared, so their calls get through.
	  if (isLoadingMore() || isRefreshing()) {
          AndroidUtils.showToast(getApp(), R.string.msg_data_loading_in_progress);
          return;
      }
      setLoadingMore(true);
	  
    // The paging date moves back a day before the request, and both network failure paths undo it
    // with addDay(1): paging date 99 requests day 98.
    getDate().subDay(1);
    String date = DateUtils.getPrestoDate(getDate());
    LogUtils.v(TAG, "loadMore() date=" + date);
    // 先读缓存，缓存没有数据时再走网络
    SimpleTaskCallback<Stream> callback = new SimpleTaskCallback<Stream>() {
        @Override
        public void onTaskSuccess(Stream result, Bundle extras) {
        	// A missing or empty cache entry counts as a miss and falls through to the network.
        	if (null != result && null != result.posts && !result.posts.isEmpty()) {
        		onLoadMoreOk(result);	
        	}
        	else
        	{
        		getStreamNetLoadMore(); 		
        	}
        }

        @Override
        public void onTaskFailure(Throwable t, Bundle extras) {
        	getStreamNetLoadMore();
        }
    };
    getApp().getTaskController().doGetPastStreamCache(date, callback, this);
    mFooterView.showProgress();
}
    

	/*
	 *  读取历史消息通过网络访问
	 */
    
	private void getStreamNetLoadMore(){
	    // Success hands the stream to onLoadMoreOk before storing it in the app data store; a
	    // response that is not a success is handled as a failure.
	    Response.Listener<SimpleResult> requestOkListener = new Response.Listener<SimpleResult>() {
			@Override
			public void onResponse(SimpleResult sr) {
	      		if (sr.isSuc()) {
	                    Stream stream = (Stream) sr.getObjectContent();
	                	onLoadMoreOk(stream);
	                	getApp().getAppDataStore().putStream(stream, true);
	                } else {
	                	onLoadMoreError(new Exception("请求数据失败"));
	                	// Undoes the subDay from loadMore so the next attempt asks for the same
	                	// day again.
	                	getDate().addDay(1);
	                }	
			}
	    };
	    
	    Response.ErrorListener requestErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onLoadMoreError(new Exception("请求数据失败"));
				getDate().addDay(1);
			}
	    };
	     
        // The request takes the paging date object itself, already moved back by loadMore.
        AppContext.mNetApiVolleyClient.getStreamListRequest(requestOkListener, requestErrorListener, getDate());

        // Only an empty list switches to the full-page progress state; otherwise the footer
        // progress from loadMore is the only sign.
        if (noContent()) {
            showProgress();
        }

		
	}
    
    

    @Override
    public void onLoadMoreError(Throwable t) {
    	LogUtils.v(TAG, "onLoadMoreError() ex=" + t);
        onLoadMoreComplete(t);
    }

    @Override
    public void onLoadMoreOk(Stream result) {
    	LogUtils.v(TAG, "onLoadMoreOk");
        // 正常判断
        if (result != null && result.posts != null && !result.posts.isEmpty()) {
            LogUtils.v(TAG, "onLoadMoreOk, received some data.");
            mTempStream = result;
            mAdapter.addData(result);// 保存所有数据
            mStreamMap.put(result.date, result);
            onLoadMoreComplete(null);
            saveCache();
        } else {
            LogUtils.v(TAG, "onLoadMoreOk, received no data.");
            onLoadMoreComplete(null);
        }
    }

    @Override
    public void onLoadMoreComplete(Throwable t) {
    	LogUtils.v(TAG, "onLoadMoreComplete() ex=" + t);
        // The flag is cleared before handleComplete so a follow-up loadMore it starts is not
        // refused.
        setLoadingMore(false);
        //重新加载更多的时候
        mFooterView.showText("");
        handleComplete(t);
    }

	@Override
	protected void showContent(boolean showAnimation) {
		super.showContent(showAnimation);
		
		mStickyLayout.setVisibility(View.VISIBLE);

		//少于三条的时候强制加载更多数据
		if(lessCount <= MAXLESSTIMESLIMIT && getAdapter().getCount() <= 3)
		{
			lessCount++;
			loadMore();
		}
		
	}
    
}
