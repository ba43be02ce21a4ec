package com.gallador.junpinzhi.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.support.PullToRefreshStickyListView;
import com.gallador.junpinzhi.view.ErrorView;

public class PastStreamFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PastStreamFragment target, Object source) {
    View view;
    // Fails when the id is absent.
    view = finder.findRequiredView(source, R.id.empty, "field 'mErrorView'");
    target.mErrorView = (ErrorView) view;
    view = finder.findRequiredView(source, R.id.container, "field 'mPullToRefresh'");
    target.mPullToRefresh = (PullToRefreshStickyListView) view;
  }

  /**
   * Drops the view references.
   */
  public static void reset(PastStreamFragment target) {
    target.mErrorView = null;
    target.mPullToRefresh = null;
  }
}
