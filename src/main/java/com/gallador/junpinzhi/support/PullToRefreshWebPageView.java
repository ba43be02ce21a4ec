/*
 * Adapts the pull-to-refresh library to a WebPageView, so that pulling past the end of an article
 * starts a refresh. The library asks isReadyForPullStart and isReadyForPullEnd whether a pull may
 * begin, and it builds the inner view through createRefreshableView. It calls onRefreshing when a
 * refresh starts; setDoScroll and setFooterLayout let the owner shape that refresh.
 */
package com.gallador.junpinzhi.support;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.view.WebPageView;

/**
 * Pull-to-refresh wrapper around an article's WebPageView. Pulling up from the bottom of the page
 * leads to the next post, whose title the footer shows.
 */
public class PullToRefreshWebPageView extends PullToRefreshBase<WebPageView> {

    /**
     * When false, starting a refresh does not scroll the footer into view, because the page is
     * about to be replaced by the next one.
     */
    private boolean mDoScroll = true;

    public PullToRefreshWebPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.PULL_FROM_END);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebPageView createRefreshableView(Context context, AttributeSet attrs) {
        WebPageView webView = new WebPageView(context, attrs);
        // The fixed id lets the owner find the inner web view with findViewById(R.id.webview).
        webView.setId(R.id.webview);
        return webView;
    }

    /**
     * Only pulls from the end are used.
     */
    @Override
    protected boolean isReadyForPullStart() {
        return false;
    }

    /**
     * True once the web view is scrolled to the bottom of its content.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        WebPageView webView = getRefreshableView();
        // Example: a content height of 3000.6 floors to 3000; in an 800-pixel-tall view, pulling
        // is allowed once scrollY reaches 2200.
        float contentHeight = (float) Math.floor(webView.getRawContentHeight());
        return webView.getScrollY() >= contentHeight - webView.getHeight();
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        // The footer scrolls into view only when both flags are true; with mDoScroll false the
        // library gets false whatever it asked for.
        super.onRefreshing(doScroll && mDoScroll);
    }

    /**
     * Shows the next post's title under the footer's pull text. A null post clears it.
     */
    public void setFooterLayout(Post post) {
        getFooterLayout().setLastUpdatedLabel(post != null ? post.title : null);
    }

    public void setDoScroll(boolean doScroll) {
        mDoScroll = doScroll;
    }
}
