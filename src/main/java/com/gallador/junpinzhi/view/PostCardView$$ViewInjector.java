/*
 * Copies twelve views from the inflated card layout into PostCardView's @InjectView fields, and
 * clears them again. inject looks up each id in source through the finder and casts the view to
 * the field's declared type. reset nulls the same fields, so the card stops holding the views.
 * PostCardView calls ButterKnife.inject(this) once during setup, right after inflating
 * cv_post_card, so every id listed here must exist in that layout by then.
 */
package com.gallador.junpinzhi.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;

public class PostCardView$$ViewInjector {
  /**
   * Each lookup is required: if an id is missing from source, the finder fails and its message
   * names the quoted field. A view of the wrong class fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final PostCardView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_header_title, "field 'mHeaderTitleView'");
    target.mHeaderTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.post_image_list, "field 'mImageListGroup'");
    target.mImageListGroup = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.post_content, "field 'mContentGroup'");
    target.mContentGroup = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.post_header, "field 'mHeaderGroup'");
    target.mHeaderGroup = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.post_content_text, "field 'mContentTextView'");
    target.mContentTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.post_header_flag_icon, "field 'mReadMarkIconView'");
    target.mReadMarkIconView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.post_image_image, "field 'mImageImageView'");
    target.mImageImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.post_header_flag, "field 'mReadMarkView'");
    // The read-mark container is kept as a plain View, so no cast is needed.
    target.mReadMarkView = view;
    view = finder.findRequiredView(source, R.id.post_header_info, "field 'mInfoGroup'");
    target.mInfoGroup = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.post_header_tag, "field 'mInfoTagView'");
    target.mInfoTagView = (TextView) view;
    view = finder.findRequiredView(source, R.id.post_image_large, "field 'mImageLargeGroup'");
    target.mImageLargeGroup = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.post_content_thumb, "field 'mContentThumbView'");
    target.mContentThumbView = (ImageView) view;
  }

  /**
   * Nulls exactly the fields inject set, in the same order.
   */
  public static void reset(PostCardView target) {
    target.mHeaderTitleView = null;
    target.mImageListGroup = null;
    target.mContentGroup = null;
    target.mHeaderGroup = null;
    target.mContentTextView = null;
    target.mReadMarkIconView = null;
    target.mImageImageView = null;
    target.mReadMarkView = null;
    target.mInfoGroup = null;
    target.mInfoTagView = null;
    target.mImageLargeGroup = null;
    target.mContentThumbView = null;
  }
}
