/*
 * Binds the two views of a LikeStreamFragment's layout to its fields by id through ButterKnife,
 * and clears them again.
 */
package com.gallador.junpinzhi.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.view.ErrorView;

public class LikeStreamFragment$$ViewInjector {
  /**
   * Each lookup fails with the quoted field name if the id is missing from source, so both fields
   * are set or neither.
   */
  public static void inject(ButterKnife.Finder finder, final LikeStreamFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mErrorView'");
    target.mErrorView = (ErrorView) view;
    view = finder.findRequiredView(source, R.id.pulltorefresh, "field 'mPullToRefresh'");
    target.mPullToRefresh = (PullToRefreshListView) view;
  }

  /**
   * After this both fields stay null until inject runs again.
   */
  public static void reset(LikeStreamFragment target) {
    target.mErrorView = null;
    target.mPullToRefresh = null;
  }
}
