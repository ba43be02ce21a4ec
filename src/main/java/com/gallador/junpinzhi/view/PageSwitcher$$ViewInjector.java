/*
 * Binds PageSwitcher's two PageContent children by their layout ids, and reset clears them. Both
 * lookups are required, so the layout must contain page_0 and page_1.
 */
package com.gallador.junpinzhi.view;

import android.view.View;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;

public class PageSwitcher$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PageSwitcher target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_0, "field 'mPageFirst'");
    target.mPageFirst = (PageContent) view;
    view = finder.findRequiredView(source, R.id.page_1, "field 'mPageSecond'");
    target.mPageSecond = (PageContent) view;
  }

  public static void reset(PageSwitcher target) {
    target.mPageFirst = null;
    target.mPageSecond = null;
  }
}
