/*
 * Flips between two PageContent views to move through the posts an IPageController supplies.
 * Pulling up at the bottom of the front page asks for the next post. The controller then advances
 * and the flipper animates to the other child. When the outgoing animation ends, the old page is
 * reset, the new one is shown and the following post is preloaded into the page that is now
 * hidden. Flips take place only after onActivityCreate, and onDestroy ends them.
 */
package com.gallador.junpinzhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.controller.page.IPageController;
import com.gallador.junpinzhi.controller.page.IPageDataSourceCallback;
import com.gallador.junpinzhi.util.StatUtils;

public class PageSwitcher extends ViewFlipper implements
		PullToRefreshBase.OnRefreshListener<WebPageView>,
		Animation.AnimationListener, IPageDataSourceCallback {
	static final String TAG = PageSwitcher.class.getSimpleName();
	static final boolean DEBUG = false;

	@InjectView(R.id.page_0)
	PageContent mPageFirst;
	@InjectView(R.id.page_1)
	PageContent mPageSecond;

	private String mFrom = "";
	private IPageController mPageController;

	private boolean mAttached;
	/**
	 * After a flip, mCurrentPage is the page leaving and mNextPage the page arriving;
	 * onAnimationEnd relies on this.
	 */
	private PageContent mNextPage;
	private PageContent mCurrentPage;
	private PageCallback mPageCallback;
	private Post mCurrentPost;

	public PageSwitcher(Context context) {
		super(context);
		setUp(context);
	}

	public PageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp(context);
	}

	private void setUp(Context context) {
		LayoutInflater.from(context).inflate(R.layout.cv_page_switcher, this);
		ButterKnife.inject(this);

		setInAnimation(context, R.anim.slide_in_from_bottom);
		final Animation outAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_out_to_top);
		outAnim.setAnimationListener(this);
		setOutAnimation(outAnim);

		mPageFirst.setOnRefreshListener(this);
		mPageSecond.setOnRefreshListener(this);
	}

	/**
	 * Ignored for a null controller. The first child becomes the front page and loads media as
	 * soon as it is ready; the second is prepared with the next post.
	 */
	public void initPage(IPageController pageController,
			PageCallback pageCallback) {

		if (pageController == null) {
			return;
		}

		mPageCallback = pageCallback;
		mPageController = pageController;
		mPageController.setDataSourceCallback(this);
		if (mPageController.size() < 2) {
			disablePageSwitch();
		}
		mCurrentPage = mPageFirst;
		mNextPage = mPageSecond;

		Post current = pageController.getCurrent();
		Post next = pageController.getNext();

		mCurrentPost = current;
		mCurrentPage.setPost(current);
		mCurrentPage.updateFooter(next);
		mCurrentPage.setAutoLoadMedia(true);
		mCurrentPage.show();

		// pre-check
		pageController.checkMore();
		// first is true, so no post-next statistic is sent for the opening page.
		onPageChanged(true);

		if (next != null) {
			mNextPage.setPost(next);
			mNextPage.prepare();
			enablePageSwitch();
		}
	}

	@Override
	public void onDataSourceUpdate(int oldSize, int newSize) {
		updateFooter();
		doPreLoad();
	}

	/**
	 * Posted so it runs after the current work; switching is enabled whether or not there is a
	 * next post.
	 */
	private void doPreLoad() {
		post(new Runnable() {
			@Override
			public void run() {
				Post next = mPageController.getNext();
				if (next != null) {
					PageContent backgroundPage = getBackgroundPage();
					backgroundPage.setPost(next);
					backgroundPage.prepare();
				}
				enablePageSwitch();
			}
		});
	}

	private PageContent getBackgroundPage() {
		// With child 0 displayed this returns child 1, and the reverse.
		return getDisplayedChild() == 0 ? (PageContent) getChildAt(1)
				: (PageContent) getChildAt(0);
	}

	private PageContent getFrontPage() {
		return (PageContent) getChildAt(getDisplayedChild());
	}

	private boolean hasNext() {
		return mPageController != null && mPageController.hasNext();
	}

	private boolean isAttached() {
		return mAttached;
	}

	/**
	 * Reports the displayed child index, 0 or 1, not the post's position.
	 */
	private void onPageChanged(boolean first) {
		if (mPageCallback != null) {
			mPageCallback.onPageChanged(getDisplayedChild());
		}
		if (!first && mCurrentPost != null) {
			StatUtils.onPostNextEvent(getContext(), mCurrentPost.id, mFrom);
		}
	}

	private void preLoadNext(final Post nextPost) {
		post(new Runnable() {

			@Override
			public void run() {
				if (nextPost != null) {
					PageContent backgroundPage = getBackgroundPage();
					backgroundPage.setPost(nextPost);
					backgroundPage.prepare();
				}
			}
		});

	}

	private void showNextPage() {
		// Indexes are taken before showNext changes the displayed child. The controller advances
		// even when not attached; only exit, the footer update and the flip are skipped.
		final int displayChild = getDisplayedChild();
		final int nextIndex = displayChild == 0 ? 1 : 0;

		mPageController.goNext();

		Post current = mPageController.getCurrent();
		Post nextPost = mPageController.getNext();

		mCurrentPost = current;
		mCurrentPage = (PageContent) getChildAt(displayChild);
		mNextPage = (PageContent) getChildAt(nextIndex);

		if (isAttached()) {
			mCurrentPage.exit();
			mNextPage.updateFooter(nextPost);
			showNext();
		}
	}

	private void updateFooter() {
		Post nextPost = mPageController.getNext();
		if (nextPost != null) {
			getFrontPage().updateFooter(nextPost);
		}
	}

	public void disablePageSwitch() {
		mPageFirst.disablePullToRefresh();
		mPageSecond.disablePullToRefresh();
	}

	public void enablePageSwitch() {
		mPageFirst.enablePullToRefresh();
		mPageSecond.enablePullToRefresh();
	}

	/**
	 * Only the out animation has this listener, so these callbacks run once per flip.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		disablePageSwitch();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mCurrentPage.reset();
		mNextPage.show();
		onPageChanged(false);
		doPreLoad();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public void onActivityCreate() {
		mAttached = true;
	}

	public void onResume() {
		mPageFirst.onResume();
		mPageSecond.onResume();
	}

	public void onPause() {
		mPageFirst.onPause();
		mPageSecond.onPause();
	}

	/**
	 * Clears mAttached first so no further flip starts, then stops the front page's image loading
	 * before destroying both pages.
	 */
	public void onDestroy() {
		mAttached = false;
		getFrontPage().exit();
		mPageFirst.onDestroy();
		mPageSecond.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebPageView> refreshView) {
		if (hasNext()) {
			showNextPage();
		} else {
			// With no next post the pull just completes.
			refreshView.onRefreshComplete();
		}
	}

	public void setFontSize(int size) {
		// Front page only; setDefaultFontSize sets both pages.
		getFrontPage().setFontSize(size);
	}

	public void setDefaultFontSize(int size) {
		mPageFirst.setFontSize(size);
		mPageSecond.setFontSize(size);
	}

	public void setFontFace(String style) {
		getFrontPage().setFontFace(style);
	}

	public void setFrom(String from) {
		mFrom = from;
		mPageFirst.setFrom(from);
		mPageSecond.setFrom(from);
	}

	public static interface PageCallback {
		public void onPageChanged(int page);
	}
}
