/*
 * A FrameLayout overlay, inflated from cv_error, stands in for a separate content view and shows
 * one of five placeholder panels: progress, plain text, button, image or empty. Every public show
 * method funnels through setState. It records the state, swaps visibility between the content view
 * and this overlay through toggle, then makes a single panel visible through setVisible. Only
 * after that are the caller's text, image or listener applied. Content swapping works only once
 * setContentView has supplied a view, and construction ends in the empty state.
 */
package com.gallador.junpinzhi.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallador.junpinzhi.R;

public class ErrorView extends FrameLayout {
    private static final String TAG = ErrorView.class.getSimpleName();
    private static final boolean DEBUG = false;
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mRes;
    private View mContentView;
    private Animation mInAnimation;
    private Animation mOutAnimation;
    /**
     * STATE_CONTENT is -1, so the panel states run 0 to 4; setState throws for any other value.
     */
    public static final int STATE_CONTENT = -1;//内容
    public static final int STATE_EMPTY = 0;// 显示空
    public static final int STATE_PROGRESS = 1;// 正在加载
    public static final int STATE_TEXT = 2;// 文字错
    public static final int STATE_BUTTON = 3;// 有按钮的
    public static final int STATE_IMAGE = 4;// 显示图片
    private int mState;
    /**
     * These fields stay null until ButterKnife.inject runs in setUp.
     */
    @InjectView(R.id.empty_state_nothing)
    ViewGroup mStateEmptyGroup;
    @InjectView(R.id.empty_image)
    ImageView mImage;
    @InjectView(R.id.empty_text3)
    TextView mImageText;
    @InjectView(R.id.empty_state_image)
    ViewGroup mStateImageGroup;
    @InjectView(R.id.empty_button)
    Button mButton;
    @InjectView(R.id.empty_text2)
    TextView mButtonText;
    @InjectView(R.id.empty_state_button)
    ViewGroup mStateButtonGroup;
    @InjectView(R.id.empty_state_text)
    ViewGroup mStateTextGroup;
    @InjectView(R.id.empty_text1)
    TextView mText1;
    @InjectView(R.id.empty_state_progress)
    ViewGroup mStateProgressGroup;
    @InjectView(R.id.empty_progress_text)
    TextView mProgressText;
    @InjectView(R.id.empty_progress_bar)
    ProgressBar mProgressBar;
    @InjectView(R.id.empty_icon)
    ImageView mIcon;

    public ErrorView(Context context) {
        super(context);
        setUp(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context);
    }

    /**
     * Every constructor calls this. The layout must be inflated before inject so the ids exist,
     * and the animations must be loaded before setState might use them.
     */
    private void setUp(Context context) {
        mContext = context;
        mRes = getResources();

        mInflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout's children directly to this FrameLayout.
        mInflater.inflate(R.layout.cv_error, this);
        ButterKnife.inject(this);

        mInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        mOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        // No content view is set yet, so toggle does nothing here and only the empty panel is made
        // visible.
        setState(STATE_EMPTY, false);
    }

    /**
     * Example: showText("x") calls setState(STATE_TEXT, false). toggle(false, false) hides the
     * content view and shows this overlay, then setVisible(false, true, false, false, false)
     * leaves only the text group visible.
     */
    private void setState(int state, boolean animate) {
        mState = state;
        switch (state) {
            // This case skips setVisible, so the panels keep their previous visibility while the
            // overlay itself goes GONE.
            case STATE_CONTENT:
                toggle(true, animate);
                break;
            case STATE_EMPTY:
                toggle(false, animate);
                setVisible(false, false, false, false, true);
                break;
            case STATE_PROGRESS:
                toggle(false, animate);
                setVisible(true, false, false, false, false);
                break;
            case STATE_TEXT:
                toggle(false, animate);
                setVisible(false, true, false, false, false);
                break;
            case STATE_BUTTON:
                toggle(false, animate);
                setVisible(false, false, true, false, false);
                break;
            case STATE_IMAGE:
                toggle(false, animate);
                setVisible(false, false, false, true, false);
                break;
            default:
                throw new IllegalArgumentException("setState() unknown argument, state:" + state);
        }
    }

    /**
     * All five groups are hidden first and the flagged ones shown after, so no panel from a
     * previous state lingers. Each setState case passes exactly one true.
     */
    private void setVisible(boolean progress, boolean text, boolean button, boolean image, boolean empty) {
        ViewGroup viewProgress = mStateProgressGroup;
        ViewGroup viewText = mStateTextGroup;
        ViewGroup viewButton = mStateButtonGroup;
        ViewGroup viewImage = mStateImageGroup;
        ViewGroup viewEmpty = mStateEmptyGroup;

        viewProgress.setVisibility(GONE);
        viewText.setVisibility(GONE);
        viewButton.setVisibility(GONE);
        viewImage.setVisibility(GONE);
        viewEmpty.setVisibility(GONE);

        if (progress) {
            viewProgress.setVisibility(VISIBLE);
        }
        if (text) {
            viewText.setVisibility(VISIBLE);
        }
        if (button) {
            viewButton.setVisibility(VISIBLE);
        }
        if (image) {
            viewImage.setVisibility(VISIBLE);
        }
        if (empty) {
            viewEmpty.setVisibility(VISIBLE);
        }
    }

    /**
     * With no content view, neither visibility changes, not even this overlay's. Hiding content is
     * always immediate; animate matters only when content is shown.
     */
    private void toggle(boolean showContent, boolean animate) {
        if (mContentView != null) {
            int currentVisibilityContent = mContentView.getVisibility();
            if (showContent) {
                // Stops any running animation on the content view before its visibility is forced.
                mContentView.clearAnimation();
                mContentView.setVisibility(View.VISIBLE);
                // The fade-in plays only when asked for and the content was hidden, so repeated
                // showContent calls do not restart it.
                if (animate && currentVisibilityContent != View.VISIBLE) {
                    mContentView.startAnimation(mInAnimation);
                }
                setVisibility(GONE);
            } else {
                setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves through the resources cached in setUp; an unknown id throws
     * Resources.NotFoundException.
     */
    private String getString(int resId) {
        return mRes.getString(resId);
    }

    /**
     * Only the reference is stored; nothing changes on screen until the next show call.
     */
    public void setContentView(View contentview) {
        mContentView = contentview;
    }

    public void showContent(boolean animate) {
        setState(STATE_CONTENT, animate);
    }

    /**
     * Overloads without a description pass "", which clears any earlier description text.
     */
    public void showButton(int resIdButtonText, OnClickListener listener) {
        showButton(getString(resIdButtonText), "", listener);
    }

    public void showButton(int resIdButtonText, int resIdDesText, OnClickListener l) {
        showButton(getString(resIdButtonText), getString(resIdDesText), l);
    }

    public void showButton(CharSequence buttonText, OnClickListener l) {
        showButton(buttonText, "", l);
    }

    /**
     * The state is switched first so the button panel is showing. The listener then replaces
     * whatever listener was set before.
     */
    public void showButton(CharSequence buttonText, CharSequence desText, OnClickListener listener) {
        setState(STATE_BUTTON, false);
        mButton.setText(buttonText);
        mButton.setOnClickListener(listener);
        mButtonText.setText(desText);
    }

    public void showEmpty() {
        setState(STATE_EMPTY, false);
    }

    /**
     * The caption is cleared on every call. To show an image with text, call showImageText
     * afterwards, which keeps the image and its listener.
     */
    public void showImage(int resId, OnClickListener listener) {
        setState(STATE_IMAGE, false);
        mImage.setImageResource(resId);
        mImage.setOnClickListener(listener);
        mImageText.setText("");
    }

    public void showImage(Bitmap bitmap, OnClickListener listener) {
        // Wrapping the bitmap with this view's resources lets the drawable take the display
        // density.
        showImage(new BitmapDrawable(getResources(), bitmap), listener);
    }

    public void showImage(Drawable drawable, OnClickListener listener) {
        setState(STATE_IMAGE, false);
        mImage.setImageDrawable(drawable);
        mImage.setOnClickListener(listener);
        mImageText.setText("");
    }

    public void showImageText(int resId) {
        showImageText(getString(resId));
    }

    /**
     * Only the state and caption change, so an image set earlier stays in place.
     */
    public void showImageText(CharSequence text) {
        setState(STATE_IMAGE, false);
        mImageText.setText(text);
    }

    /**
     * Passes an empty string, so the spinner shows with no leftover message.
     */
    public void showProgress() {
        showProgress("");
    }

    public void showProgress(int resId) {
        showProgress(getString(resId));
    }

    public void showProgress(CharSequence text) {
        setState(STATE_PROGRESS, false);
        mProgressText.setText(text);
    }

    public void showText(int resId) {
        showText(getString(resId));
    }

    /**
     * Reuses the single text field mText1; each call overwrites the previous message.
     */
    public void showText(CharSequence text) {
        setState(STATE_TEXT, false);
        mText1.setText(text);
    }
}
