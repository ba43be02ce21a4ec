/*
 * Binds the three PageContent fields to views found by id in the given source, and reset clears
 * them again. Each lookup is required, so a layout that lacks any of these ids fails with the
 * quoted field description.
 */
package com.gallador.junpinzhi.view;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.support.PullToRefreshWebPageView;

public class PageContent$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PageContent target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mPullToRefreshWebPageView'");
    target.mPullToRefreshWebPageView = (PullToRefreshWebPageView) view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = (ViewGroup) view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mProgressView'");
    target.mProgressView = (ProgressView) view;
  }

  public static void reset(PageContent target) {
    target.mPullToRefreshWebPageView = null;
    target.mRoot = null;
    target.mProgressView = null;
  }
}
