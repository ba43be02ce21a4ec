/*
 * Butter Knife view binding for CurrentStreamFragment. inject looks up the pull-to-refresh list
 * and the error view by id and assigns them to the fragment's package-visible fields, failing with
 * the field name in the message if either is missing. reset sets both fields back to null.
 */
package com.gallador.junpinzhi.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.view.ErrorView;

public class CurrentStreamFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CurrentStreamFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pulltorefresh, "field 'mPullToRefresh'");
    target.mPullToRefresh = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mErrorView'");
    target.mErrorView = (ErrorView) view;
  }

  public static void reset(CurrentStreamFragment target) {
    target.mPullToRefresh = null;
    target.mErrorView = null;
  }
}
