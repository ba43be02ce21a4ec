/*
 * Binds each of ErrorView's thirteen view fields to its child in the inflated layout, and clears
 * them again. inject looks each id up through ButterKnife's Finder against the given source, casts
 * the result to the field's declared type and stores it on the target; reset nulls the same
 * fields. ErrorView's setUp inflates its layout before injecting, so every id is present when
 * these lookups run.
 */
package com.gallador.junpinzhi.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;

public class ErrorView$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent, and the quoted field name goes into that
   * failure's message; a child of another widget type fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final ErrorView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_state_button, "field 'mStateButtonGroup'");
    target.mStateButtonGroup = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.empty_icon, "field 'mIcon'");
    target.mIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.empty_state_text, "field 'mStateTextGroup'");
    target.mStateTextGroup = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.empty_image, "field 'mImage'");
    target.mImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.empty_state_nothing, "field 'mStateEmptyGroup'");
    target.mStateEmptyGroup = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.empty_state_progress, "field 'mStateProgressGroup'");
    target.mStateProgressGroup = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.empty_progress_text, "field 'mProgressText'");
    target.mProgressText = (TextView) view;
    view = finder.findRequiredView(source, R.id.empty_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty_button, "field 'mButton'");
    target.mButton = (Button) view;
    view = finder.findRequiredView(source, R.id.empty_state_image, "field 'mStateImageGroup'");
    target.mStateImageGroup = (ViewGroup) view;
    // The numbered text ids map to role-named fields: empty_text2 feeds the button description,
    // empty_text1 the plain text and empty_text3 the image caption.
    view = finder.findRequiredView(source, R.id.empty_text2, "field 'mButtonText'");
    target.mButtonText = (TextView) view;
    view = finder.findRequiredView(source, R.id.empty_text1, "field 'mText1'");
    target.mText1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.empty_text3, "field 'mImageText'");
    target.mImageText = (TextView) view;
  }

  /**
   * Only the references are dropped and the views stay in the hierarchy; any ErrorView show method
   * called after reset would dereference null.
   */
  public static void reset(ErrorView target) {
    target.mStateButtonGroup = null;
    target.mIcon = null;
    target.mStateTextGroup = null;
    target.mImage = null;
    target.mStateEmptyGroup = null;
    target.mStateProgressGroup = null;
    target.mProgressText = null;
    target.mProgressBar = null;
    target.mButton = null;
    target.mStateImageGroup = null;
    target.mButtonText = null;
    target.mText1 = null;
    target.mImageText = null;
  }
}
