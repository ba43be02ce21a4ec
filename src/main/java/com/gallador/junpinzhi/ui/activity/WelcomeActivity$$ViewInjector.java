/*
 * Binds four WelcomeActivity view fields to the views found by id in the given source, and reset
 * sets the same four fields back to null. Each description string names its target field, so a
 * failed required lookup reports which binding was missing.
 */
package com.gallador.junpinzhi.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;

public class WelcomeActivity$$ViewInjector {
  /**
   * Each cast assumes that the layout gives that id to a widget of the matching type; a different
   * type throws ClassCastException at the assignment.
   */
  public static void inject(ButterKnife.Finder finder, final WelcomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_footer_text, "field 'mFooterText'");
    target.mFooterText = (TextView) view;
    view = finder.findRequiredView(source, R.id.market_logo, "field 'mMarketLogo'");
    target.mMarketLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.app_slogan, "field 'mSloganText'");
    target.mSloganText = (TextView) view;
    view = finder.findRequiredView(source, R.id.market_text, "field 'mMarketText'");
    target.mMarketText = (TextView) view;
  }

  public static void reset(WelcomeActivity target) {
    target.mFooterText = null;
    target.mMarketLogo = null;
    target.mSloganText = null;
    target.mMarketText = null;
  }
}
