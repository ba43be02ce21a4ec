/*
 * A footer view inflated from cv_loading shows either a progress bar or a text message, never
 * both, or hides itself entirely. showText and showProgress each make the whole view visible and
 * then flip which of the two children shows. hide sets only this view to GONE and leaves the
 * children as they were, so the next show call decides again. The injected fields are filled in
 * setUp, which every constructor calls before anything else.
 */
package com.gallador.junpinzhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallador.junpinzhi.R;

/**
 * 底部显示的进度条和文本
 * 
 */
public class LoadingView extends FrameLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    @InjectView(R.id.footer_progress)
    ProgressBar mProgressBar;
    @InjectView(R.id.footer_text)
    TextView mTextView;

    public LoadingView(Context context) {
        super(context);
        setUp(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context);
    }

    private void setUp(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.cv_loading, this);
        ButterKnife.inject(this);
    }

    /**
     * TextView.setText(int) resolves the resource itself, so an unknown id fails inside the
     * TextView.
     */
    public void showText(int resId) {
        mTextView.setText(resId);
        showText();
    }

    public void showText(CharSequence text) {
        mTextView.setText(text);
        showText();
    }

    /**
     * The text is set by the caller before this runs, so the message is already in place when it
     * becomes visible.
     */
    private void showText() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
    }

    /**
     * Any earlier message stays in mTextView, only hidden, until showText replaces it.
     */
    public void showProgress() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Only delegates to the superclass; the children are inflated and injected in setUp, not here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
