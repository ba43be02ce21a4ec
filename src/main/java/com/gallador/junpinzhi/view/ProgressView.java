/*
 * An overlay that swaps a separate content view for a progress indicator or an empty-state
 * message. setUp inflates cv_empty into this FrameLayout and binds its views. setContentView
 * supplies the covered view, which showProgress, showEmpty and showContent hide or reveal.
 * mShowing records whether the overlay is currently up.
 */
package com.gallador.junpinzhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallador.junpinzhi.R;

public class ProgressView extends FrameLayout {
  public static final String TAG = ProgressView.class.getSimpleName();
  public static final boolean DEBUG = false;

  @InjectView(R.id.empty_progress) View progressView;
  @InjectView(R.id.empty_progress_text) TextView progressTextView;
  @InjectView(R.id.empty_progress_bar) ProgressBar progressBar;
  @InjectView(R.id.empty_text) TextView emptyTextView;

  private View contentView;
  private LayoutInflater mInflater;
  private Context mContext;
  /**
   * True after showProgress or showEmpty, false after showContent. isShowing returns this value.
   */
  private boolean mShowing;

  public ProgressView(Context context) {
    super(context);
    setUp(context);
  }

  public ProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setUp(context);
  }

  public ProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setUp(context);
  }

  public void setUp(Context context) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
    mInflater.inflate(R.layout.cv_empty, this);
    ButterKnife.inject(this);
  }

  public void showProgress() {
    showProgress(false);
  }

  /**
   * The text is set before the overlay shows, so it appears at once. The no-argument showProgress
   * hides the text view instead.
   */
  public void showProgress(CharSequence text) {
    progressTextView.setText(text);
    showProgress(true);
  }

  /**
   * contentView must be set through setContentView beforehand; otherwise this line throws a
   * NullPointerException. showEmpty has the same precondition.
   */
  private void showProgress(boolean isShowText) {
    contentView.setVisibility(View.GONE);
    setVisibility(View.VISIBLE);
    emptyTextView.setVisibility(View.GONE);
    progressView.setVisibility(View.VISIBLE);
    mShowing = true;
    if (isShowText) {
      progressTextView.setVisibility(View.VISIBLE);
    } else {
      progressTextView.setVisibility(View.GONE);
    }
  }

  /**
   * Does nothing unless the overlay is up, so repeated calls leave the content view alone.
   */
  public void showContent() {
    if (mShowing) {
      this.setVisibility(View.GONE);
      contentView.setVisibility(View.VISIBLE);
      mShowing = false;
    }
  }

  /**
   * Resolves the string resource through the context that was passed to setUp.
   */
  public void showEmpty(int emptyResId) {
    showEmpty(mContext.getString(emptyResId));
  }

  public void showEmpty(CharSequence text) {
    emptyTextView.setText(text);
    showEmpty();
  }

  public void showEmpty() {
    contentView.setVisibility(View.GONE);
    setVisibility(View.VISIBLE);
    progressView.setVisibility(View.GONE);
    emptyTextView.setVisibility(View.VISIBLE);
    mShowing = true;
  }

  public boolean isShowing() {
    return mShowing;
  }

  public void setContentView(View contentView) {
    this.contentView = contentView;
  }

}
