/*
 * Binds the page_switcher view from the source into WebPageFragment.mSwitcher, failing through the
 * finder when the view is missing; reset clears that field again.
 */
package com.gallador.junpinzhi.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.view.PageSwitcher;

public class WebPageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebPageFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_switcher, "field 'mSwitcher'");
    target.mSwitcher = (PageSwitcher) view;
  }

  public static void reset(WebPageFragment target) {
    target.mSwitcher = null;
  }
}
