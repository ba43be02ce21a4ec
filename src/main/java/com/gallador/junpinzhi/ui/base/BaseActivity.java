/*
 * Base for the app's activities. For its whole life it is registered with the default EventBus; it
 * also pauses and resumes a scoped bus and reports page start, page end, resume and pause to two
 * analytics services under the name from the subclass's getPageName. It tracks a paused flag,
 * shares image display options, and offers helpers for the action bar title and the indeterminate
 * progress indicator.
 */
package com.gallador.junpinzhi.ui.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.event.ScopedBus;
import com.gallador.junpinzhi.model.IApplication;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends Activity implements IApplication {

	private static final boolean BASE_DEBUG = false;
	private static final String BASE_TAG = BaseActivity.class.getSimpleName();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel), left
	 * unscaled, and faded in over 500 ms.
	 */
	protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(false)
			.considerExifParams(false).displayer(new FadeInBitmapDisplayer(500)).build();

	private boolean mPaused;

	private final ScopedBus scopedBus = new ScopedBus();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is added, so subclasses must call
		// super.onCreate before setContentView or the request throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Pairs with unregister in onDestroy; the empty onEventMainThread(Object) gives
		// registration a subscriber method to find.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
		scopedBus.resumed();
		MobclickAgent.onPageStart(getPageName());
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isPaused is true only from here until the next onResume; before the first pause it is
		// false.
		mPaused = true;
		scopedBus.paused();
		MobclickAgent.onPageEnd(getPageName());
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	protected ScopedBus getBus() {
		return scopedBus;
	}

	@Override
	public AppContext getApp() {
		return (AppContext) getApplication();
	}

	protected BaseActivity getBaseActivity() {
		return this;
	}

	public void hideProgressIndicator() {
		setProgressBarIndeterminateVisibility(false);
	}

	protected boolean isPaused() {
		return mPaused;
	}

	/**
	 * Accepts events of any type and ignores them; subclasses add typed overloads such as the
	 * theme-change handler.
	 */
	public void onEventMainThread(Object o) {
	}

	protected void onHomeClick() {
		if (!isFinishing()) {
			onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		// The action bar home item acts as Back, unless the activity is already finishing.
		if (android.R.id.home == item.getItemId()) {
			onHomeClick();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	protected void onQuitApp() {
		finish();
	}

	protected void onRestartApp() {
		finish();
		recreate();
	}

	/**
	 * Precondition: the window has an action bar, because getActionBar is used here without a null
	 * check.
	 */
	public void setActionBarSubtitle(int resId) {
		getActionBar().setSubtitle(resId);
	}

	public void setActionBarSubtitle(CharSequence subtitle) {
		getActionBar().setSubtitle(subtitle);
	}

	public void setActionBarTitle(int resId) {
		getActionBar().setTitle(resId);
	}

	public void setActionBarTitle(CharSequence title) {
		getActionBar().setTitle(title);
	}

	public void showProgressIndicator() {
		setProgressBarIndeterminateVisibility(true);
	}

	protected abstract String getPageName();
}
