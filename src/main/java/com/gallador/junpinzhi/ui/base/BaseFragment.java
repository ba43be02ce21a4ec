package com.gallador.junpinzhi.ui.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.model.IApplication;
import com.gallador.junpinzhi.theme.AppTheme;
import com.umeng.analytics.MobclickAgent;

/**
 * Base fragment: forwards to the host BaseActivity and does nothing, or returns null, when
 * detached. It also reports page start/end for analytics.
 */
public abstract class BaseFragment extends Fragment implements IApplication {

	private static final String BASE_TAG = BaseFragment.class.getSimpleName();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected boolean pauseOnScroll = true;
	protected boolean pauseOnFling = true;
	protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(false)
			.considerExifParams(false).build();

	private Handler mHandler;
	protected Activity mActivity;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the thread running onCreate, normally the main thread. Subclasses reach it
		// through getHandler.
		mHandler = new Handler();
	}

	/**
	 * Called to have the fragment instantiate its user interface view. This is
	 * optional, and non-graphical fragments can return null. This will be
	 * called between onCreate(Bundle) and onActivityCreated(Bundle).
	 * 
	 * A default View can be returned by calling Fragment(int) in your
	 * constructor. Otherwise, this method returns null.
	 * 
	 * It is recommended to only inflate the layout in this method and move logic
	 * that operates on the returned View to onViewCreated(View, Bundle).
	 * 
	 * If you return a View from here, you will later be called in
	 * onDestroyView() when the view is being released.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mActivity is set only here. A subclass that overrides onCreateView without calling super
		// leaves it null for the StatService calls below.
		mActivity = getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same getPageName().
		MobclickAgent.onPageStart(getPageName());
		StatService.onPageStart(mActivity, getPageName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPageName());
		StatService.onPageEnd(mActivity, getPageName());
	}

	/**
	 * e.g. DetailsFragment
	 */
	private String getClazzName() {
		// super.getClass() still returns the runtime subclass.
		return super.getClass().getSimpleName();
	}

	public final void finishActivity() {
		final BaseActivity activity = getBaseActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	public final ActionBar getActionBar() {
		final BaseActivity activity = getBaseActivity();
		// Null when detached or when the host has no action bar; the setters below check for this.
		return (activity != null) ? activity.getActionBar() : null;
	}

	@Override
	public final AppContext getApp() {
		final BaseActivity activity = getBaseActivity();
		// Falls back to the application singleton, so getApp works even when detached.
		return (activity != null) ? activity.getApp() : AppContext.get();
	}

	public final AppTheme getAppTheme() {
		return getApp().getAppTheme();
	}

	public final BaseActivity getBaseActivity() {
		// Null when detached. Throws ClassCastException if the host is not a BaseActivity.
		return (BaseActivity) getActivity();
	}

	protected BaseFragment getBaseFragment() {
		return this;
	}

	protected Handler getHandler() {
		return mHandler;
	}

	public final void hideProgressIndicator() {
		final BaseActivity activity = getBaseActivity();
		if (activity != null) {
			activity.hideProgressIndicator();
		}
	}

	public final void invalidateOptionsMenu() {
		final BaseActivity activity = getBaseActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	protected boolean isLogin() {
		// Always true here.
		return true;
	}

	/**
	 * Called when the fragment's activity has been created and this fragment's
	 * view hierarchy instantiated.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Called once the fragment is associated with its activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Called when the fragment is no longer in use.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called when the old fragment object is no longer attached to its activity
	 * and has been removed.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Called when the hidden state (as returned by isHidden()) of the fragment
	 * has changed.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Set the subtitle for your ActionBar
	 * 
	 * @param resId
	 */
	public final void setActionBarSubTitle(int resId) {
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setSubtitle(resId);
		}
	}

	/**
	 * Set the subtitle for your ActionBar
	 * 
	 * @param subtitle
	 */
	public final void setActionBarSubTitle(CharSequence subtitle) {
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setSubtitle(subtitle);
		}
	}

	/**
	 * Set the title for your ActionBar
	 * 
	 * @param resId
	 */
	public final void setActionBarTitle(int resId) {
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(resId);
		}
	}

	/**
	 * Set the title for your ActionBar
	 * 
	 * @param title
	 */
	public final void setActionBarTitle(CharSequence title) {
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	/**
	 * Sets the result on the hosting activity, if any.
	 * 
	 * @param resultCode
	 */
	public final void setResult(int resultCode) {
		final BaseActivity activity = getBaseActivity();
		if (activity != null) {
			activity.setResult(resultCode);
		}
	}

	/**
	 * Sets the result on the hosting activity, if any.
	 * 
	 * @param resultCode
	 * @param data
	 */
	public final void setResult(int resultCode, Intent data) {
		final BaseActivity activity = getBaseActivity();
		if (activity != null) {
			activity.setResult(resultCode, data);
		}
	}

	/**
	 * Shows the progress indicator of the hosting activity, if any.
	 */
	public final void showProgressIndicator() {
		final BaseActivity activity = getBaseActivity();
		if (activity != null) {
			activity.showProgressIndicator();
		}
	}

	/**
	 * Must return the same name on resume and pause.
	 */
	protected abstract String getPageName();
}
