/*
 * Shows the current day's stream of posts in a pull-to-refresh list with a date header and a
 * footer button, and forwards clicks on both to the hosting activity. On start it shows the empty
 * state and loads the cached stream for the current date. It then refreshes from the network when
 * there is no content, the state machine marks the data expired, or preferences say an update is
 * due; a cache failure refreshes at once. A network refresh fetches the list with Volley and
 * replaces the adapter contents on success. Every outcome ends in onRefreshComplete, which picks
 * the error view state, and posts changed elsewhere arrive as PostChangedEvent.
 */
package com.gallador.junpinzhi.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.utils.AndroidUtils;
import com.mcxiaoke.next.utils.LogUtils;
import com.mcxiaoke.next.utils.NetworkUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.adapter.BaseStreamAdapter;
import com.gallador.junpinzhi.adapter.CurrentStreamAdapter;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.controller.PreferenceController;
import com.gallador.junpinzhi.controller.StateMachine;
import com.gallador.junpinzhi.event.PostChangedEvent;
import com.gallador.junpinzhi.model.ListViewCallbacks;
import com.gallador.junpinzhi.model.SimpleResult;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.util.DateUtils;
import com.gallador.junpinzhi.view.ErrorView;

import java.util.ArrayList;

import jodd.datetime.JDateTime;

/**
 * 显示当前新闻流
 * 
 */
public class CurrentStreamFragment extends BaseStreamFragment<Stream> {
	private static final String TAG = CurrentStreamFragment.class
			.getSimpleName();
	private static final boolean DEBUG = false;


	/**
	 * Bound by Butter Knife in onCreateView. The ErrorView wraps this list as its content view.
	 */
	@InjectView(R.id.pulltorefresh)
	PullToRefreshListView mPullToRefresh;
	@InjectView(R.id.empty)
	ErrorView mErrorView;
	/**
	 * Created in onCreate rather than with the view, so its items stay when the view is rebuilt.
	 */
	private CurrentStreamAdapter mAdapter;
	/**
	 * The hosting activity, which receives clicks on the header and the footer.
	 */
	private ListViewCallbacks mCallbacks;
	private TextView mHeaderTextView;
	private View mHeaderView;
	private ListView mListView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement ListViewCallbacks.
		mCallbacks = (ListViewCallbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new CurrentStreamAdapter(getActivity(),
				new ArrayList<Post>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fm_current_stream, container,
				false);
		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Lets the error view swap the pull-to-refresh list in and out with its progress, empty
		// and message states.
		mErrorView.setContentView(mPullToRefresh);
		// Only pull-down refresh is enabled, which matches the unsupported load-more below; the
		// pull-up callback does nothing.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefresh.setShowIndicator(false);
		mPullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull during a running refresh only ends the pull animation instead of
						// starting a second request.
						if (isRefreshing()) {
							mPullToRefresh.onRefreshComplete();
						} else {
							// Pull refresh keeps the current items until the response arrives; the
							// success handler then replaces them.
							refresh(false, true);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		mListView = mPullToRefresh.getRefreshableView();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		mHeaderView = inflater.inflate(R.layout.lt_current_stream_header_date,
				null);
		mHeaderTextView = ButterKnife.findById(mHeaderView, android.R.id.text1);
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onHeaderClick(v);
			}
		});
		// Fills the header from the date that resetDate set in onCreate.
		updateHeaderDate();

		View footerView = inflater.inflate(R.layout.lt_current_stream_footer,
				null);
		Button footerButton = ButterKnife.findById(footerView,
				android.R.id.text1);
		footerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onFooterClick(v);
			}
		});

		// Header and footer are added before setAdapter, as older ListView versions require. They
		// carry no data, so a click on them yields a null item that onItemClick ignores.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(footerView);
		mListView.setHeaderDividersEnabled(true);
		mListView.setFooterDividersEnabled(false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts in the empty state and then loads the cache; the cache callbacks decide between
		// showing cached posts and refreshing.
		showEmpty();
		loadCache();
	}

	/**
	 * On a new day it clears the whole cache controller and moves both dates to the new app date,
	 * so the header text and cache key follow the new day.
	 */
	private void onDateChanged() {
		getApp().getCacheController().clear();
		resetDate();
	}

	/**
	 * Refreshes only when the network is connected and there is a reason: no posts, expired data
	 * in the state machine, or an update that preferences mark as due. The expired flag is cleared
	 * before the request so it does not trigger again.
	 */
	private void refreshIfNeeded() {
		if (NetworkUtils.isConnected(getApp())) {
			PreferenceController pc = getApp().getPreferenceController();
			StateMachine sm = StateMachine.getInstance();
			if ((noContent() || sm.isCurrentDataExpired() || pc
					.isDataNeedUpdate())) {
				sm.setCurrentDataExpired(false);
				refresh(false, false);
			}
		}
	}

	private void saveLastDataRefreshTime() {
		getApp().getPreferenceController().saveDataLastUpdateTime();
	}

	private void showPullRefreshing() {
		mPullToRefresh.setRefreshing(true);
	}

	/**
	 * 更新Header上的Date显示
	 */
	private void updateHeaderDate() {
		if (mHeaderTextView != null) {
			mHeaderTextView.setText(DateUtils.getPastHeaderDateSpan(getDate()));
		}
	}

	private void updateHeaderDate(String text) {
		if (mHeaderTextView != null) {
			mHeaderTextView.setText(text);
		}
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
	 * Patches a changed post into the list only while the fragment is attached and only when the
	 * event carries flags; an event with zero flags is ignored.
	 */
	public void onEventMainThread(PostChangedEvent event) {
		if (isAdded()) {
			if (event.getFlags() != 0) {
				findAndUpdatePost(event.getPost());
				getAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onItemClick(ListView listView, View view, int position) {
		// Header and footer rows have no data and return null here, so clicks on them stop early.
		Post post = (Post) listView.getItemAtPosition(position);
		if (post == null) {
			return;
		}
		// Converts the list position into an index into the adapter's items; with one header view,
		// position 3 becomes index 2.
		int index = position - listView.getHeaderViewsCount();
		showPageNav(index, HomeActivity.LIST_FROM_CURRENT, null); // Click List Item
	}

	@Override
	public void loadMore() {
		// The current stream has no paging, so every load-more method throws.
		throw new UnsupportedOperationException(
				"show more is unsupported on current stream");
	}

	@Override
	public void onLoadMoreComplete(Throwable e) {
		throw new UnsupportedOperationException(
				"show more is unsupported on current stream");
	}

	@Override
	public void onLoadMoreError(Throwable e) {
		throw new UnsupportedOperationException(
				"show more is unsupported on current stream");
	}

	@Override
	public void onLoadMoreOk(Stream item) {
		throw new UnsupportedOperationException(
				"show more is unsupported on current stream");
	}

	@Override
	public void onRefreshComplete(Throwable e) {
		// Stops the pull and progress indicators and picks the view state from the error and the
		// content. Only then does it clear the refreshing flag, so a new refresh can start.
		hidePullRefreshing();
		hideProgressIndicator();
		handleComplete(e);
		setRefreshing(false);
	}

	private void hidePullRefreshing() {
		mPullToRefresh.onRefreshComplete();
	}

	@Override
	public void onRefreshError(Throwable error, boolean clearAdapter) {
		onRefreshComplete(error);
	}

	@Override
	public void onRefreshOk(Stream item, boolean clearAdapter) {
		// The network success handler passes true, so the list is replaced by the response. Posts
		// are inserted at index 0, ahead of anything kept. An empty response still updates the
		// header, the view state, the cache and the last refresh time.
		if (clearAdapter) {
			getAdapter().clear();
		}
		if (item != null) {
			if (item.posts != null && !item.posts.isEmpty()) {
				getAdapter().addAll(0, item.posts);
			}
		}
		updateHeaderDate();
		onRefreshComplete(null);
		saveCache();
		saveLastDataRefreshTime();
	}

	@Override
	public void refresh(boolean clearAdapter, boolean showPullRefreshing) {
		// Drops the call while another refresh is running; the flag stays set until
		// onRefreshComplete clears it.
		if (isRefreshing()) {
			return;
		}
		setRefreshing(true);
		// 判断更新时间不是当前日期,如果更新了,清除数据
		JDateTime date = getDate();
		// Today's app date, which decides whether the cached data is stale and is also the date
		// requested below.
		JDateTime newDate = getApp().getPreferenceController().newAppDate();
		// The whole date is compared, so a later month on the same day counts as a change.
		if (!date.equalsDate(newDate)) {
			onDateChanged();
		}

		Response.Listener<SimpleResult> successListener = new Response.Listener<SimpleResult>() {
			@Override
			public void onResponse(SimpleResult response) {

				// A response that is not successful is handled like a network error: the current
				// items stay and the server message is shown in a toast.
				if (response.isSuc()) {
					Stream result = (Stream) response.getObjectContent();

					onRefreshOk(result, true);
					// 成功后修改状态机参数：数据是否过期
					StateMachine.getInstance().setCurrentDataExpired(false);
				} else {
					onRefreshError(new Exception("请求数据失败"), false);
					Toast.makeText(mActivity,
							"请求失败" + response.getMsg(), Toast.LENGTH_SHORT)
							.show();

				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				Toast.makeText(mActivity, "请求失败" + error.getMessage(),
						Toast.LENGTH_SHORT).show();
				onRefreshError(new Exception("请求数据失败"), false);

			}
		};

		// The request runs asynchronously. The progress state below is shown straight after it is
		// issued: full-screen when the list is empty, and as the small indicator otherwise.
		AppContext.mNetApiVolleyClient.getStreamListRequest(successListener, errorListener,
				newDate);

		if (noContent()) {
			showProgress();
		} else {
			showProgressIndicator();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the tasks that the task controller holds for this fragment, which loadCache and
		// saveCache started with it as owner.
		getApp().getTaskController().cancelAll(this);
	}

	@Override
	protected void showContent(boolean hasAnimation) {
		super.showContent(hasAnimation);
		getListView().setVisibility(View.VISIBLE);
	}

	/**
	 * Four outcomes: success with posts shows the list; success without posts shows the no-data
	 * text; an error with no posts shows a retry button; and an error with posts keeps the list
	 * and shows the error in a toast.
	 */
	private void handleComplete(Throwable e) {
		boolean noContent = noContent();
		if (e == null) {
			if (noContent) { // 远程数据为空，本地缓存为空
				showText(R.string.error_no_data);
			} else {
				showContent(false);
			}
		} else {
			if (noContent) { // 发生错误，并且无任何缓存数据
				showButton(R.string.retry, R.string.error_data_error,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LogUtils.v(TAG, "ErrorView.onClick()");
								// Retry runs only when the network is not reported as
								// disconnected, and it asks for the list to be cleared.
								if (!NetworkUtils.isNotConnected(getApp())) {
									refresh(true, false);
								}
							}
						});
			} else { // 发生错误，不过有缓存的记录
				AndroidUtils.showToast(getApp(), R.string.error_data_error);
				showContent(false);
			}
		}

	}

	@Override
	protected void loadCache() {
		SimpleTaskCallback<Stream> callback = new SimpleTaskCallback<Stream>() {
			@Override
			public void onTaskFailure(Throwable e, Bundle extras) {
				onCacheError();
			}

			@Override
			public void onTaskSuccess(Stream result, Bundle extras) {
				onCacheOk(result);
			}
		};
		String date = getDateText();
		// Reads the stream cached under the current date text in the background; success goes to
		// onCacheOk and failure to onCacheError.
		getApp().getTaskController().doGetCurrentStreamCache(date, callback,
				this);
	}

	@Override
	protected void onCacheError() {
		// Without a cache, the network is tried at once, with no connectivity or expiry check.
		refresh(false, false);
	}

	@Override
	protected void onCacheOk(Stream result) {
		if (result != null) {
			if ((result.posts != null) && !result.posts.isEmpty()) {
				getAdapter().addAll(result.posts);
			}
		}
		checkContent();
		// After the cached posts are shown, a network refresh follows only if refreshIfNeeded
		// finds a reason.
		refreshIfNeeded();
	}



	@Override
	protected void saveCache() {
		Stream item = new Stream();
		item.date = getDateText();
		item.posts = mAdapter.getAllItems();
		// Saves only a non-empty list, first to the memory cache and then to disc through the task
		// controller, keyed by the current date text.
		if (item.posts != null && !item.posts.isEmpty()) {
			getApp().getCacheController().putStream(item);
			getApp().getTaskController().doSaveStreamDiscCache(item, false,
					this);
		}
	}


}
