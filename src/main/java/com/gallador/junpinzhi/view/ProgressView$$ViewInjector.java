/*
 * Binds the four views of the cv_empty layout into ProgressView's @InjectView fields, and nulls
 * them in reset. inject fails, naming the quoted field, if any id is missing from source.
 */
package com.gallador.junpinzhi.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;

public class ProgressView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgressView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_progress_text, "field 'progressTextView'");
    target.progressTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.empty_progress_bar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty_progress, "field 'progressView'");
    // The progress container is kept as a plain View, with no cast.
    target.progressView = view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyTextView'");
    target.emptyTextView = (TextView) view;
  }

  public static void reset(ProgressView target) {
    target.progressTextView = null;
    target.progressBar = null;
    target.progressView = null;
    target.emptyTextView = null;
  }
}
