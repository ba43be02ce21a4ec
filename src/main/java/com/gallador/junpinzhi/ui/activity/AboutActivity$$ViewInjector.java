/*
 * Binds AboutActivity's three view fields to views looked up by id in a source object, and nulls
 * them again in reset; ButterKnife.inject(this) in the activity resolves this class by name.
 */
package com.gallador.junpinzhi.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;

public class AboutActivity$$ViewInjector {
  /**
   * Each findRequiredView throws when the id is missing, quoting the field name in its message,
   * and each cast must match that field's declared type.
   */
  public static void inject(ButterKnife.Finder finder, final AboutActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_version, "field 'mVersionText'");
    target.mVersionText = (TextView) view;
    view = finder.findRequiredView(source, android.R.id.button1, "field 'mRateButton'");
    target.mRateButton = (Button) view;
    view = finder.findRequiredView(source, R.id.about_license, "field 'mLicenseText'");
    target.mLicenseText = (TextView) view;
  }

  /**
   * Clearing the fields drops the activity's references to the bound views.
   */
  public static void reset(AboutActivity target) {
    target.mVersionText = null;
    target.mRateButton = null;
    target.mLicenseText = null;
  }
}
