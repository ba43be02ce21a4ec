/*
 * Wraps a StickyListHeadersListView in the pull-to-refresh frame so the list can be pulled at
 * either end to refresh. The base class calls isReadyForPullStart and isReadyForPullEnd to learn
 * whether the list sits at its top or bottom edge, and those checks read the list's adapter and
 * child positions. The frame registers itself as the list's scroll listener. onScroll records
 * whether the end of the list is in view, and onScrollStateChanged fires the last-item listener
 * once scrolling stops there. Both forward to any listener set with setOnScrollListener. When list
 * extras are enabled, onRefreshing and onReset swap between the frame's loading layouts and the
 * list loading views held in mHeaderLoadingView and mFooterLoadingView.
 */
package com.gallador.junpinzhi.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.gallador.junpinzhi.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PullToRefreshStickyListView extends PullToRefreshBase<StickyListHeadersListView> implements
        AbsListView.OnScrollListener {
    public static final String LOG_TAG = PullToRefreshStickyListView.class.getSimpleName();
    private LoadingLayout mFooterLoadingView;
    private LoadingLayout mHeaderLoadingView;
    /**
     * Set in onScroll only while a last-item listener is registered, and read when scrolling goes
     * idle.
     */
    private boolean mLastItemVisible;
    /**
     * Gates the list loading views in createLoadingLayoutProxy, onRefreshing and onReset; while
     * false, those methods keep the base behavior.
     */
    private boolean mListViewExtrasEnabled;
    private FrameLayout mLvFooterLoadingFrame;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * Client scroll listener; the list's own scroll listener slot is held by this frame, which
     * forwards every call to this one.
     */
    private AbsListView.OnScrollListener mOnScrollListener;
    private StickyListHeadersListView mRefreshableView;

    /**
     * On API 9 and later, passes each over-scroll's deltas and positions to OverscrollHelper for
     * this frame, while returning ListView's own result unchanged.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class InternalListViewSDK9 extends InternalListView {
        public InternalListViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshStickyListView.this, deltaX, scrollX, deltaY, scrollY,
                    isTouchEvent);
            return returnValue;
        }
    }

    /**
     * ListView variant that logs and swallows IndexOutOfBoundsException during drawing and touch
     * dispatch, adds the footer loading frame once before an adapter is set, and routes
     * setEmptyView to the refreshable view.
     */
    protected class InternalListView extends ListView implements EmptyViewMethodAccessor {
        private boolean mAddedLvFooter = false;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        protected void dispatchDraw(Canvas canvas) {
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        /**
         * If dispatch throws, the event is reported as not handled.
         */
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean handled = false;
            try {
                handled = super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return handled;
        }

        public void setAdapter(ListAdapter adapter) {
            // The footer frame is added before super.setAdapter, and the flag stops a later
            // setAdapter call from adding it a second time.
            if (!(mLvFooterLoadingFrame == null || mAddedLvFooter)) {
                addFooterView(mLvFooterLoadingFrame, null, false);
                mAddedLvFooter = true;
            }
            super.setAdapter(adapter);
        }

        public void setEmptyView(View emptyView) {
            getRefreshableView().setEmptyView(emptyView);
        }

        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }

    public PullToRefreshStickyListView(Context context) {
        super(context);
        setUp(context);
    }

    public PullToRefreshStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public PullToRefreshStickyListView(Context context, Mode mode) {
        super(context, mode);
        setUp(context);
    }

    public PullToRefreshStickyListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        setUp(context);
    }

    /**
     * Every constructor ends here; the frame takes the list's scroll listener so it can track
     * whether the last item is visible.
     */
    private void setUp(Context context) {
        this.mRefreshableView = getRefreshableView();
        getRefreshableView().setOnScrollListener(this);
    }

    /**
     * An empty or missing adapter counts as being at the top, so a pull from the start is allowed.
     * Otherwise the first visible position must be 0 or 1, and the first child's top must be at or
     * below the list's top. For example, a child top of 0 against a list top of 0 counts as
     * visible, but a child top of -12 does not.
     */
    private boolean isFirstItemVisible() {
        boolean visible;
        StickyListHeadersAdapter adapter = getRefreshableView().getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            visible = true;
        } else {
            if (getRefreshableView().getFirstVisiblePosition() <= 1) {
                View firstVisibleChild = getRefreshableView().getListChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= getRefreshableView().getTop();
                }
            }
            visible = false;
        }
        return visible;
    }

    /**
     * An empty or missing adapter counts as being at the bottom. Otherwise the last adapter
     * position must be visible, and that child's bottom must not extend past the list's bottom.
     */
    public boolean isLastItemVisible() {
        boolean visible;
        StickyListHeadersAdapter adapter = getRefreshableView().getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            visible = true;
        } else {
            int lastItemPosition = getRefreshableView().getCount() - 1;
            int lastVisiblePosition = getRefreshableView().getLastVisiblePosition();
            if (lastVisiblePosition >= lastItemPosition) {
                // Converts the adapter position into a child index: with 30 items, first visible
                // 22 and last visible 29, child 7 is checked.
                View lastVisibleChild = getRefreshableView().getListChildAt(
                        lastVisiblePosition - getRefreshableView().getFirstVisiblePosition());
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= getRefreshableView().getBottom();
                }
            }
            visible = false;
        }
        return visible;
    }

    /**
     * Adds the list loading views to the proxy so label changes reach them too, but only for the
     * ends that the current mode shows.
     */
    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
        if (this.mListViewExtrasEnabled) {
            Mode mode = getMode();
            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(this.mHeaderLoadingView);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(this.mFooterLoadingView);
            }
        }
        return proxy;
    }

    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        StickyListHeadersListView lv;
        lv = new StickyListHeadersListView(context ,attrs);
        lv.setId(R.id.list);
        return lv;
    }

    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected void handleStyledAttributes(TypedArray a) {
        super.handleStyledAttributes(a);
    }

    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    /**
     * Keeps the base behavior unless extras are on, the view is set to stay shown while
     * refreshing, and the adapter has items.
     */
    protected void onRefreshing(boolean disableLoadingLayoutVisibility) {
        StickyListHeadersAdapter adapter = getRefreshableView().getAdapter();
        if (!this.mListViewExtrasEnabled || !getShowViewWhileRefreshing() || adapter == null || adapter.isEmpty()) {
            super.onRefreshing(disableLoadingLayoutVisibility);
            return;
        }
        // The base refresh runs with visibility changes allowed; the caller's disable flag is
        // applied only after the header scroll is set below.
        super.onRefreshing(false);
        int selection = 0;
        int scrollToY = 0;
        Mode selectedMode = getCurrentMode();
        if (selectedMode == Mode.PULL_FROM_START) {
            // Pull from the start: the frame's end-side layout is reset and hidden, and the header
            // loading view is shown and set refreshing.
            LoadingLayout origLoadingView = getFooterLayout();
            origLoadingView.reset();
            origLoadingView.hideAllViews();
            this.mFooterLoadingView.setVisibility(View.GONE);
            this.mHeaderLoadingView.setVisibility(View.VISIBLE);
            this.mHeaderLoadingView.refreshing();
            // Shifts the offset by the header size, e.g. scrollY -150 with a header of 150 gives
            // 0.
            scrollToY = getScrollY() + getHeaderSize();
            smoothScrollTo(0);
        } else if (selectedMode == Mode.PULL_FROM_END) {
            LoadingLayout origLoadingView = getHeaderLayout();
            origLoadingView.reset();
            origLoadingView.hideAllViews();
            this.mHeaderLoadingView.setVisibility(View.GONE);
            this.mFooterLoadingView.setVisibility(View.VISIBLE);
            this.mFooterLoadingView.refreshing();
            // Pull from the end: e.g. scrollY 150 with a footer of 150 gives 0, and the selection
            // moves to the last item.
            scrollToY = getScrollY() - getFooterSize();
            selection = getRefreshableView().getCount() - 1;
        }
        setHeaderScroll(scrollToY);
        if (disableLoadingLayoutVisibility) {
            disableLoadingLayoutVisibilityChanges();
        }
        // A selection of 0 after a start refresh keeps the list on its first row.
        getRefreshableView().setSelection(selection);
    }

    /**
     * With extras off, only the base reset runs. Otherwise, for a start pull it checks the footer
     * loading view, and for an end pull the header loading view. If that view is visible, it is
     * hidden, the frame's matching layout is shown again and, unless the refresh was manual, the
     * selection and header scroll are restored.
     */
    protected void onReset() {
        if (!this.mListViewExtrasEnabled) {
            super.onReset();
            return;
        }
        boolean selectionOnPreviousPosition = true;
        int selection = 0;
        int newScrollValue = -getHeaderSize();
        Mode currentMode = getCurrentMode();
        if (currentMode == Mode.PULL_FROM_START) {
            LoadingLayout originalLoadingLayout = getFooterLayout();
            LoadingLayout listViewLoadingLayout = this.mFooterLoadingView;
            newScrollValue = -getHeaderSize();
            if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {
                originalLoadingLayout.showInvisibleViews();
                listViewLoadingLayout.setVisibility(View.GONE);
                // A manual refresh skips repositioning and leaves the list where it is.
                if (selectionOnPreviousPosition && getState() != State.MANUAL_REFRESHING) {
                    getRefreshableView().setSelection(selection);
                    setHeaderScroll(newScrollValue);
                }
            }
        } else if (currentMode == Mode.PULL_FROM_END) {
            LoadingLayout originalLoadingLayout = getHeaderLayout();
            LoadingLayout listViewLoadingLayout = this.mHeaderLoadingView;
            // For an end pull the frame offset becomes plus the footer size, and the selection
            // becomes the last item, e.g. position 39 of 40.
            newScrollValue = getFooterSize();
            selection = getRefreshableView().getCount() - 1;
            if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {
                originalLoadingLayout.showInvisibleViews();
                listViewLoadingLayout.setVisibility(View.GONE);
                if (selectionOnPreviousPosition && getState() != State.MANUAL_REFRESHING) {
                    getRefreshableView().setSelection(selection);
                    setHeaderScroll(newScrollValue);
                }
            }
        }
    }

    protected void updateUIForMode() {
        super.updateUIForMode();
    }

    /**
     * Counts the end as reached once the visible window touches the second-to-last item or goes
     * beyond it. With 20 items, first 15 and 4 visible gives 19 >= 19, so true; first 14 gives 18,
     * so false. With no items the flag is always cleared.
     */
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.mOnLastItemVisibleListener != null) {
            if (totalItemCount <= 0 || firstVisibleItem + visibleItemCount < totalItemCount - 1) {
                this.mLastItemVisible = false;
            } else {
                this.mLastItemVisible = true;
            }
        }
        if (this.mOnScrollListener != null) {
            this.mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public final void onScrollStateChanged(AbsListView view, int state) {
        // Fires only when scrolling becomes idle and the last item was reached during
        // the scroll.
        if (!(state != SCROLL_STATE_IDLE || this.mOnLastItemVisibleListener == null || !this.mLastItemVisible)) {
            this.mOnLastItemVisibleListener.onLastItemVisible();
        }
        // The forward happens after the last-item callback, and it happens for every state change.
        if (this.mOnScrollListener != null) {
            this.mOnScrollListener.onScrollStateChanged(view, state);
        }
    }

    /**
     * Only StickyListHeadersAdapter instances are passed on; any other adapter is ignored without
     * an error.
     */
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyListHeadersAdapter) {
            getRefreshableView().setAdapter((StickyListHeadersAdapter) adapter);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.mOnLastItemVisibleListener = listener;
    }

    /**
     * Replaces the forwarded listener rather than adding another one; the list's own scroll
     * listener stays this frame.
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }
}
