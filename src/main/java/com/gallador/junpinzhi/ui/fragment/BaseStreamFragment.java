/*
 * Provides the shared base for fragments that show a dated list of posts in a ListView wrapped by
 * an ErrorView. Subclasses supply the adapter, list and error view, and implement the cache and
 * refresh callbacks. This class keeps the current and start dates, the refreshing and loading-more
 * flags, and the EventBus registration that runs from onCreate to onDestroy. A cache load ends in
 * onCacheOk or onCacheError, and a refresh ends in onRefreshOk or onRefreshError. The show methods
 * switch the ErrorView between progress, empty, text, button and content states.
 */
package com.gallador.junpinzhi.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallador.junpinzhi.adapter.BaseStreamAdapter;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.controller.CacheController;
import com.gallador.junpinzhi.controller.UIController;
import com.gallador.junpinzhi.ui.base.BaseThemedFragment;
import com.gallador.junpinzhi.util.DateUtils;
import com.gallador.junpinzhi.util.PostUtils;
import com.gallador.junpinzhi.view.ErrorView;

import de.greenrobot.event.EventBus;

import jodd.datetime.JDateTime;

public abstract class BaseStreamFragment<T extends Stream> extends BaseThemedFragment implements
        IRefreshable, AdapterView.OnItemClickListener {
    private static final String TAG = BaseStreamFragment.class.getSimpleName();

    /**
     * Date of the stream currently shown. It is set from the app date in resetDate and replaced in
     * setDate, in both cases as a clone, so callers cannot change it through their own reference.
     */
    private JDateTime mDate;
    /**
     * Subclasses read these flags to stop a second refresh or load-more from starting while one is
     * running. Only the setters below change them.
     */
    private boolean mLoadingMore;
    private boolean mRefreshing;
    /**
     * Date captured by the last resetDate or setStartDate call. It is independent of mDate because
     * each field holds its own clone.
     */
    private JDateTime mStartDate;

    /**
     * Shows the empty state when the adapter holds no items; otherwise shows the content without
     * animation.
     */
    protected final void checkContent() {
        if (noContent()) {
            showEmpty();
        }
        else {
            showContent(false);
        }
    }

    /**
     * Hands the adapter's full item list and the changed post to PostUtils to update the matching
     * entry. The caller redraws the list afterwards.
     */
    protected void findAndUpdatePost(Post target) {
        PostUtils.findAndUpdatePost(getAdapter().getAllItems(), target);
    }

    protected abstract BaseStreamAdapter getAdapter();

    protected abstract ErrorView getErrorView();

    protected abstract ListView getListView();

    protected final JDateTime getStartDate() {
        return mStartDate;
    }

    /**
     * Asks the preference controller for the app's current date.
     */
    protected final JDateTime newDate() {
        return super.getApp().getPreferenceController().newAppDate();
    }

    /**
     * Sets both dates to the current app date. mDate is a clone, so later changes to the shown
     * date leave mStartDate untouched.
     */
    protected final void resetDate() {
        mStartDate = newDate();
        mDate = mStartDate.clone();
    }

    protected final void setDate(JDateTime date) {
        mDate = date.clone();
    }

    protected abstract void loadCache();

    protected abstract void onCacheError();

    protected abstract void onCacheOk(T t);

    /**
     * ListView点击事件处理方法
     * 
     * @param listView
     * @param view
     * @param position
     */
    protected abstract void onItemClick(ListView listView, View view, int position);

    /**
     * 加载更多结束后的处理方法
     * 
     * @param error
     */
    public abstract void onLoadMoreComplete(Throwable error);

    /**
     * 加载更多失败后的处理方法
     * 
     * @param error
     */
    public abstract void onLoadMoreError(Throwable error);

    /**
     * 加载更多成功后的处理方法
     * 
     * @param t
     */
    public abstract void onLoadMoreOk(T t);

    /**
     * 刷新处理结束后的通用处理方法
     * 
     */
    public abstract void onRefreshComplete(Throwable error);

    /**
     * 刷新失败后的处理方法
     * 
     * @param error
     * @param clearAdapter
     */
    public abstract void onRefreshError(Throwable error, boolean clearAdapter);

    /**
     * 刷新成功后的处理方法
     * 
     * @param t
     * @param clearAdapter
     */
    public abstract void onRefreshOk(T t, boolean clearAdapter);

    protected abstract void saveCache();

    protected final JDateTime getDate() {
        return mDate;
    }

    /**
     * Formats the current date with DateUtils. CurrentStreamFragment uses this text as the date
     * key when it loads and saves the stream cache.
     */
    protected final String getDateText() {
        return DateUtils.getPrestoDate(mDate);
    }

    protected final boolean isLoadingMore() {
        return mLoadingMore;
    }

    protected final boolean isRefreshing() {
        return mRefreshing;
    }

    protected final boolean noContent() {
        return getAdapter().isEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus events before the first date is set. The registration lasts until
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        resetDate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Catch-all main-thread handler that ignores every event. Subclasses add typed overloads, such
     * as the one for PostChangedEvent.
     */
    public void onEventMainThread(Object o) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        View view = getView();
        if (hidden) {
            // Uses INVISIBLE rather than GONE, so the root view keeps its layout space while the
            // fragment is hidden.
            view.setVisibility(View.INVISIBLE);
        }
        else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the AdapterView callback into the subclass hook. It passes the fragment's own list so
     * the subclass can account for its header views.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(getListView(), view, position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current items each time the fragment resumes.
        getAdapter().notifyDataSetChanged();
    }

    protected final void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
    }

    protected final void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }

    protected final void setStartDate(JDateTime date) {
        mStartDate = date.clone();
    }

    /**
     * Stores the adapter's full item list and the current date in the cache controller under keys
     * built from the current time. It then passes those keys, the clicked index and the source
     * page name in the extras to the page navigation screen. A null extras gets a new Bundle; a
     * given one is filled in place.
     */
    protected final void showPageNav(int position, String page, Bundle extras) {
        CacheController cache = super.getApp().getCacheController();
        String postsKey = "stream_cache_" + System.currentTimeMillis();
        String dateKey = "stream_date_" + System.currentTimeMillis();
        cache.put(postsKey, getAdapter().getAllItems());
        cache.put(dateKey, getDate());
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("com.gallador.junpinzhi.extra.KEY", postsKey);
        extras.putString("com.gallador.junpinzhi.extra.KEY2", dateKey);
        extras.putInt("com.gallador.junpinzhi.extra.INDEX", position);
        extras.putString("com.gallador.junpinzhi.extra.FROM", page);
        UIController.showPageNav(getActivity(), extras);
    }

    protected void showButton(int messageId, int buttonResId, View.OnClickListener listener) {
        // Each show method touches the ErrorView only while the fragment is added, because
        // getString needs an attached fragment and network or task callbacks can arrive after it
        // has gone.
        if (isAdded()) {
            getErrorView().showButton(getString(messageId), getString(buttonResId), listener);
        }
    }

    protected void showContent(boolean hasAnimation) {
        if (isAdded()) {
            getErrorView().showContent(hasAnimation);
        }
    }

    protected void showEmpty() {
        if (isAdded()) {
            getErrorView().showEmpty();
        }
    }

    protected void showProgress() {
        if (isAdded()) {
            getErrorView().showProgress();
        }
    }

    protected void showText(CharSequence messageText) {
        if (isAdded()) {
            getErrorView().showText(messageText);
        }
    }

    protected void showText(int messageId) {
        if (isAdded()) {
            getErrorView().showText(messageId);
        }
    }
}
