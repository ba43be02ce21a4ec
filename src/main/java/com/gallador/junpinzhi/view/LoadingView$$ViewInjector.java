/*
 * Binds LoadingView's progress bar and text view to footer_progress and footer_text.
 * findRequiredView fails when either id is missing, and reset nulls both fields.
 */
package com.gallador.junpinzhi.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;

public class LoadingView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoadingView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.footer_progress, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.footer_text, "field 'mTextView'");
    target.mTextView = (TextView) view;
  }

  /**
   * After reset, LoadingView's show methods would dereference null.
   */
  public static void reset(LoadingView target) {
    target.mProgressBar = null;
    target.mTextView = null;
  }
}
