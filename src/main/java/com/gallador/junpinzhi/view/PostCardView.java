/*
 * Renders one Post as a list card. The card has a header with a title and an optional forum tag,
 * followed by one of four bodies: summary text only, text with a square thumbnail, a large image,
 * or an image list. setUp inflates cv_post_card into the card, binds its views and sizes the text
 * and thumbnail through applyType. setPost then fills the header and picks a show* method from the
 * post's display style; each of those toggles section visibility and calls the matching update*
 * methods. Images load asynchronously through ImageUtils, and showReadMark recolors the title and
 * summary from the hosting activity's theme values.
 */
package com.gallador.junpinzhi.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mcxiaoke.next.utils.StringUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.api.model.ImageBox;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.theme.ThemeValues;
import com.gallador.junpinzhi.ui.base.BaseThemedActivity;
import com.gallador.junpinzhi.util.ImageUtils;

import java.util.List;

/**
 * 帖子列表卡片视图 支持显示内容区或图片区，支持标题和内容或缩略图 布局如下：
 * <p/>
 * | ----- header ------------- | | flag | title | tag | | ---
 * // 有标题内容模式下 | // 或者图片区 | | ----- content ------ | | | text |
 * thumb | | -----------------------
 * <p/>
 * header中除了title为必须，其他全部可缺失，且自动占位 可选参数：flag | tag
 * content中可能只有文字或只有图片，也可能两者都有 单标题无图模式 | 标题+小图模式 | 大图模式 | 图片列表模式 | 外部接口：通过Post更新部分或全部内容
 * <p/>
 */
public class PostCardView extends LinearLayout {

	public static final String TAG = PostCardView.class.getSimpleName();
	public static final boolean DEBUG = false;

	public static final int LIST_TYPE_CURRENT = 0;
	public static final int LIST_TYPE_PAST = 1;
	public static final int LIST_TYPE_LIKE = 2;
	public static final int LIST_TYPE_COLUMN = 3;
	public static final int LIST_TYPE_PROFILE = 4;
	private static final float IMAGE_HEIGHT_SCALE_FACTOR = 0.7f;

	/**
	 * Nothing in this class assigns mType after this initializer, so applyType always takes the
	 * LIST_TYPE_CURRENT branch.
	 */
	private int mType = LIST_TYPE_CURRENT;

	private Resources mResources;

	private LayoutInflater mInflater;
	private Post mPost;

	/**
	 * Both flags are set by applyType. mNeedReadMark gates the recoloring in showReadMark, and
	 * mNeedColumnMark gates the forum tag in updateColumn.
	 */
	private boolean mNeedReadMark;
	private boolean mNeedColumnMark;

	@InjectView(R.id.post_header_title)
	TextView mHeaderTitleView;

	@InjectView(R.id.post_image_list)
	ViewGroup mImageListGroup;

	@InjectView(R.id.post_content)
	ViewGroup mContentGroup;

	@InjectView(R.id.post_header)
	ViewGroup mHeaderGroup;

	@InjectView(R.id.post_content_text)
	TextView mContentTextView;

	@InjectView(R.id.post_header_flag_icon)
	ImageView mReadMarkIconView;

	@InjectView(R.id.post_image_image)
	ImageView mImageImageView;

	@InjectView(R.id.post_header_flag)
	View mReadMarkView;

	@InjectView(R.id.post_header_info)
	ViewGroup mInfoGroup;

	@InjectView(R.id.post_header_tag)
	TextView mInfoTagView;

	@InjectView(R.id.post_image_large)
	ViewGroup mImageLargeGroup;

	@InjectView(R.id.post_content_thumb)
	ImageView mContentThumbView;

	private Context mContext;

	private int mScreenWidth, mScreenHeight;

	private int mPadding;

	private int mDislocationBetweenShadowImage;

	public PostCardView(Context context) {
		super(context);
		setUp(context, null);
	}

	public PostCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp(context, attrs);
	}

	/**
	 * The order matters: the layout must be inflated and bound before applyType runs, because
	 * applyType reads mContentTextView and mContentThumbView, which are null until
	 * ButterKnife.inject fills them.
	 */
	private void setUp(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mContext = context;
		mResources = getResources();

		AppContext app = AppContext.get(context);
		mScreenWidth = app.getScreenWidth();
		mScreenHeight = app.getScreenHeight();
		mPadding = mResources.getDimensionPixelSize(R.dimen.margin_16dp);

		// getDimensionPixelOffset truncates the dimension to an int. mPadding instead uses
		// getDimensionPixelSize, which rounds and keeps a nonzero size at no less than one pixel.
		mDislocationBetweenShadowImage = mResources
				.getDimensionPixelOffset(R.dimen.post_card_image_dislocation);

		mInflater = LayoutInflater.from(context);
		// Passing this as the root attaches the layout's views directly under this vertical
		// LinearLayout.
		mInflater.inflate(R.layout.cv_post_card, this);
		ButterKnife.inject(this);

		applyType();
	}

	public void showColumnMark(boolean show) {

	}

	/**
	 * 设置列表的展示样式
	 */
	private void applyType() {
		// Chooses the summary line limit, the square thumbnail edge and the mark flags for each
		// list type. For example, LIST_TYPE_CURRENT gives 6 lines, a 144dp thumbnail and both
		// marks on; the other listed types use 3 lines and 72dp.
		int maxContentLine;
		int thumbSize;
		switch (mType) {
		case LIST_TYPE_COLUMN:
			maxContentLine = 3;
			thumbSize = mResources.getDimensionPixelSize(R.dimen.image_72dp);
			mNeedReadMark = true;
			mNeedColumnMark = false;
			break;
		case LIST_TYPE_PAST:
			maxContentLine = 3;
			thumbSize = mResources.getDimensionPixelSize(R.dimen.image_72dp);
			mNeedReadMark = true;
			mNeedColumnMark = true;
			break;
		case LIST_TYPE_LIKE:
			maxContentLine = 3;
			thumbSize = mResources.getDimensionPixelSize(R.dimen.image_72dp);
			mNeedReadMark = false;
			mNeedColumnMark = true;
			break;
		case LIST_TYPE_CURRENT:
			maxContentLine = 6;
			thumbSize = mResources.getDimensionPixelSize(R.dimen.image_144dp);
			mNeedReadMark = true;
			mNeedColumnMark = true;
			break;
		// This branch and the default branch leave mNeedColumnMark unchanged, which means false
		// unless something set it earlier.
		case LIST_TYPE_PROFILE:
			maxContentLine = 3;
			thumbSize = mResources.getDimensionPixelSize(R.dimen.image_72dp);
			mNeedReadMark = true;
			break;
		default:
			maxContentLine = 3;
			thumbSize = mResources.getDimensionPixelSize(R.dimen.image_72dp);
			mNeedReadMark = true;
			break;
		}
		mContentTextView.setMaxLines(maxContentLine);
		ViewGroup.LayoutParams lp = mContentThumbView.getLayoutParams();
		// Width and height get the same value, so the thumbnail is square. The setLayoutParams
		// call below makes the view lay out again with the new size.
		lp.height = lp.width = thumbSize;

		mContentThumbView.setLayoutParams(lp);
	}

	private void setContentVisible(boolean visible) {
		setViewVisible(mContentGroup, visible);
	}

	private void setHeaderVisible(boolean visible) {
		setViewVisible(mHeaderGroup, visible);
	}

	/**
	 * Hiding the list also removes its children, so hidden images are not kept attached and a
	 * later rebuild starts from an empty group.
	 */
	private void setImageListVisible(boolean visible) {
		setViewVisible(mImageListGroup, visible);
		if (!visible) {
			mImageListGroup.removeAllViews();
		}
	}

	private void setImageVisible(boolean visible) {
		setViewVisible(mImageLargeGroup, visible);
	}

	private void setThumbVisible(boolean visible) {
		setViewVisible(mContentThumbView, visible);
	}

	/**
	 * 只显示内容，没有图片（图片列表、大图、缩略图都不显示）
	 * 
	 * @param post
	 */
	private void showTextOnly(Post post) {
		setImageVisible(false);
		setImageListVisible(false);
		setThumbVisible(false);
		setContentVisible(true);
		updateContent(post);
	}

	/**
	 * 显示内容带缩略图
	 */
	private void showTextWithThumb(Post post) {
		setImageVisible(false);
		setImageListVisible(false);
		setThumbVisible(true);
		setContentVisible(true);

		updateContent(post);
		updateThumb(post);

	}

	/**
	 * 显示图片组，图片组在内容区下方，可能没有摘要文本
	 * 
	 * @param post
	 * @param haveText
	 */
	private void showImageList(Post post, boolean haveText) {
		// updateContent runs even when haveText is false, so the summary text is set while its
		// group stays hidden.
		setImageVisible(false);
		setThumbVisible(false);
		setContentVisible(haveText);
		setImageListVisible(true);

		updateContent(post);
		updateImageList(post);

	}

	/**
	 * 显示大图不带内容摘要
	 */
	private void showImageOnly(Post post) {
		setImageListVisible(false);
		setContentVisible(false);
		setImageVisible(true);

		updateImage(post);
	}

	private void updateHeader(Post post) {
		mHeaderTitleView.setText(post.title);
	}

	private void updateColumn(Post post) {
		// The tag shows only when the list type wants it and the forum is non-null and non-empty.
		// Otherwise its text is cleared and the tag is hidden, so a reused card does not keep the
		// previous post's forum.
		if (mNeedColumnMark && post.forum != null && !post.forum.equals("")) {
			mInfoTagView.setText(post.forum);
			setViewVisible(mInfoTagView, true);
		} else {
			mInfoTagView.setText(null);
			setViewVisible(mInfoTagView, false);
		}

	}

	private void updateContent(Post post) { mContentTextView.setText(post.summary); }

	private void updateThumb(Post post) {
		String thumbUrl = post.img;
		// A null or empty URL logs and returns without changing what mContentThumbView currently
		// shows.
		if (thumbUrl == null || thumbUrl.isEmpty()) {
			Log.e(TAG, "-------------no image=-=-----------------------------");
			return;
		}
		// Loads asynchronously with the square display options. Every listener callback is empty,
		// so completion and failure have no extra effect.
		ImageUtils.displayImage(thumbUrl, mContentThumbView,
				ImageUtils.getSquareOptions(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	private void updateImage(Post post) {
		String imageUrl = post.img;
		// Null and empty URLs return here, so displayImage is only reached from this method with a
		// non-empty URL.
		if (imageUrl==null || imageUrl.isEmpty()) {
			return;
		}
		displayImage(imageUrl, mImageImageView);
	}

	/**
	 * An empty URL shows the placeholder. Otherwise the placeholder shows until the loader replaces
	 * it, also on a card that is not laid out yet.
	 */
	private void displayImage(String imageUrl, ImageView imageView) {
		if (StringUtils.isEmpty(imageUrl)) {
			imageView.setImageResource(R.drawable.ic_default_image_light);
			return;
		}
		imageView.setImageResource(R.drawable.ic_default_image_light);
		// Uses the rectangular options. The listener's overrides are empty, so a failed load
		// leaves the placeholder in place.
		ImageUtils.displayImage(imageUrl, imageView,
				ImageUtils.getRectOptions(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(
							String imageUri,
							View view,
							Bitmap loadedImage) {}

					@Override
					public void onLoadingFailed(
							String imageUri,
							View view,
							FailReason failReason) {
					}
				});
	}

	/**
	 * 将HTML内容转为纯文本摘要，最多100个字符，去掉换行
	 */
	private static String getAbstract(String html) {
		// A null input is treated as empty text before HTML parsing.
		String text = Html.fromHtml(html == null ? "" : html).toString();
		return StringUtils.replaceLineBreaks(StringUtils.safeSubString(text, 100));
	}

	private void updateImageList(Post post) {
		List<ImageBox> imgboxes = null;
		if (imgboxes == null || imgboxes.isEmpty())
			return;
		// The row layout has exactly three image slots, so fewer than three boxes leaves the list
		// untouched.
		if (imgboxes.size() < 3)
			return;
		// The group is cleared before adding, so repeated calls hold only one row.
		mImageListGroup.removeAllViews();
		// The row is inflated with a null parent, so its root layout_* attributes are not applied;
		// addView gives it the group's default layout params.
		ViewGroup imageGroup = (ViewGroup) mInflater.inflate(
				R.layout.lt_post_card_image_list_boxes, null);
		ImageView imageView1 = ButterKnife.findById(imageGroup,
				R.id.post_image_list_image1);
		ImageView imageView2 = ButterKnife.findById(imageGroup,
				R.id.post_image_list_image2);
		ImageView imageView3 = ButterKnife.findById(imageGroup,
				R.id.post_image_list_image3);
		ImageView[] imageViews = { imageView1, imageView2, imageView3 };

		mImageListGroup.addView(imageGroup);

		// Only the first three boxes are shown, each loaded from its medium url.
		for (int i = 0; i < 3; i++) {
			ImageUtils.displayImage(imgboxes.get(i).medium.url, imageViews[i],
					ImageUtils.getRectOptions());
		}

	}

	private static void setViewVisible(View view, boolean isShow) {
		if (isShow) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * A null post hides the whole card and leaves mPost and the child views as they were.
	 */
	public void setPost(Post post) {
		if (post == null) {
			this.setVisibility(View.GONE);
			return;
		}

		this.setVisibility(View.VISIBLE);

		mPost = post;

		// The forum tag and title are refreshed before the body, so every display style shows the
		// current header.
		updateColumn(post);
		updateHeader(post);
		setHeaderVisible(true);

		int style = post.getDisplayStyle();
		// Any style code not listed falls back to text with thumb. The image list style always hides
		// the summary text.
		switch (style) {

		case Post.DISPLAY_STYLE_TEXT_ONLY:
			showTextOnly(post);
			break;
		case Post.DISPLAY_STYLE_TEXT_WITH_ONE_IMG:
			showTextWithThumb(post);
			break;
		case Post.DISPLAY_STYLE_IMG_ONLY:
			showImageOnly(post);
			break;
		case Post.DISPLAY_STYLE_TEXT_WITH_IMG_LIST:
			showImageList(post, false);
			break;
		default:
			showTextWithThumb(post);
			break;
		}
	}

	/**
	 * Colors change only when the context is a BaseThemedActivity and the list type wants read
	 * marks; otherwise the current colors stay. For example, LIST_TYPE_CURRENT sets mNeedReadMark
	 * to true, so isRead=false applies the not-read title and content colors.
	 */
	public void showReadMark(boolean isRead) {
		Context context = getContext();
		ThemeValues value;
		TextView title = mHeaderTitleView;
		TextView content = mContentTextView;
		if (context instanceof BaseThemedActivity) {
			value = ((BaseThemedActivity) context).getThemeValues();
			if (mNeedReadMark && !isRead) {
				title.setTextColor(value.textColorTitleNotRead);
				content.setTextColor(value.textColorContentNotRead);
			} else if (mNeedReadMark) {
				title.setTextColor(value.textColorTitleRead);
				content.setTextColor(value.textColorContentRead);
			}
		}
	}
}
