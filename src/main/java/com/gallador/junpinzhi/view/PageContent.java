/*
 * Shows one post as an HTML page inside a pull-to-refresh web view, with a progress view covering
 * it until the page reports that it is loaded. Loading moves through three states. setPost or
 * reset sets not-ready. checkContent then renders the post, first fetching its body over the
 * network if it has none. onWebReady marks the content ready, and loading media marks media ready.
 * show runs when the page comes to the front: it records a read mark and runs whichever step is
 * pending. Image results reach the web view through ImageCallback or the event bus, and only while
 * the page is displayed.
 */
package com.gallador.junpinzhi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mcxiaoke.next.utils.LogUtils;
import com.mcxiaoke.next.utils.StringUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.api.model.Article;
import com.gallador.junpinzhi.api.model.ImageBox;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.image.ImageCallback;
import com.gallador.junpinzhi.image.ImageConfig;
import com.gallador.junpinzhi.image.ImageRequestInfo;
import com.gallador.junpinzhi.image.WebImageLoader;
import com.gallador.junpinzhi.model.SimpleResult;
import com.gallador.junpinzhi.net.loopj.INetLoopjHttpResponseHandler;
import com.gallador.junpinzhi.support.PullToRefreshWebPageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jodd.jerry.Jerry;

public class PageContent extends FrameLayout implements WebPageView.WebCallbacks, WebPageView.OnScrollChangedListener {
    public static final String TAG = PageContent.class.getSimpleName();
    public static final boolean DEBUG = false;

    @InjectView(R.id.webview)
    PullToRefreshWebPageView mPullToRefreshWebPageView;
    @InjectView(R.id.root)
    ViewGroup mRoot;
    @InjectView(android.R.id.empty)
    ProgressView mProgressView;

    /**
     * The web view inside the pull-to-refresh wrapper; destroyWebView sets it to null, which is
     * why the lifecycle methods check it.
     */
    WebPageView mWebView;

    /**
     * Distance in raw content units from the bottom under which a scroll counts as reaching the
     * end.
     */
    private static final int MIN_DISTANCE = 40;
    private static final long MAX_READ_DURATION = 30 * 60 * 1000; // 30m

    /**
     * States read by checkContent; setPost and reset put the page back to STATE_NOT_READY.
     */
    private static final int STATE_NOT_READY = 0;
    private static final int STATE_CONTENT_READY = 1;
    private static final int STATE_MEDIA_READY = 2;

    private WebImageLoader mWebImage;

    private String mFrom;
    /**
     * True between show and exit; setImage ignores image results outside that span.
     */
    private boolean mDisplayed;
    private boolean mReadComplete;

    private Post mPost;

    /**
     * When true, media loads as soon as the web page is ready; otherwise it waits for show.
     * setPost and reset clear it.
     */
    private boolean mAutoLoadMedia;

    private Article mArticle;
    private Map<String, String> mImageUrlMap = new HashMap<String, String>();

    /**
     * Lets the end-of-reading branch in onReachBottom run at most once until reset.
     */
    private boolean mReadEndEventDone = false;
    private long mStartTime = -1;

    private int mState = STATE_NOT_READY;

    public PageContent(Context context) {
        super(context);
        setUp(context);
    }

    public PageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public PageContent(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        setUp(context);
    }

    /**
     * Registers with the default EventBus; onDestroy is where that registration ends.
     */
    private void setUp(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cv_page_content, this);
        ButterKnife.inject(this);
        // ProgressView switches between progress, an empty message and this content view through
        // showProgress, showEmpty and showContent.
        mProgressView.setContentView(mPullToRefreshWebPageView);
        mWebView = mPullToRefreshWebPageView.getRefreshableView();

        mWebImage = new WebImageLoader(getContext());
        EventBus.getDefault().register(this);
    }

    /**
     * A page prepared in the background whose content is already ready loads its media here.
     */
    public void show() {
        mDisplayed = true;
        mStartTime = System.currentTimeMillis();
        checkContent();
        saveReadMark();
    }

    private void saveReadMark() {
        if (mPost != null) {
            AppContext.get().getDataController().read(mPost);
        }
    }

    /**
     * Renders when not ready, and loads media when only the content is ready; once media is ready
     * it does nothing. The state stays not-ready until onWebReady, so a call during loading
     * renders the page again.
     */
    private void checkContent() {
        switch (mState) {
            case STATE_NOT_READY:
                showWebPage();
                break;
            case STATE_CONTENT_READY:
                loadMedias();
                break;
        }
    }

    private void loadMedias() {
        // Set first so that a later checkContent does nothing.
        mState = STATE_MEDIA_READY;
        loadAuthor();
        loadImages();
    }

    /**
     * Returns early without a username; otherwise the username is the request URL, mapped to the
     * author_avatar tag.
     */
    public void loadAuthor() {

        if (mPost.username == null || StringUtils.isEmpty(mPost.username)) {
            return;
        }
        ImageCallback cb = new ImageCallback() {
            @Override
            public void onImageResult(ImageRequestInfo info) {
                if (info.success
                        && StringUtils.isNotEmpty(info.path)) {
                    setImage(info.tag);
                }
            }
        };
        final String tag = "author_avatar";
        final String url = mPost.username;
        mImageUrlMap.put(url, tag);
        new ImageRequestInfo(tag, url, cb);
    }

    private void loadImages() {
        // Nothing to load when there is no post or it has no img value.
        if (mPost == null || mPost.img == null) {
            LogUtils.v(TAG, "loadImages() no images, ignore.");
            return;
        }
        List<String> imgs = new ArrayList<String>();


        ImageCallback cb = new ImageCallback() {
            @Override
            public void onImageResult(ImageRequestInfo info) {
                if (info.success
                        && StringUtils.isNotEmpty(info.path)) {
                    setImage(info.tag);
                }
            }
        };
        for (String id : imgs) {
            final String tag = "";
            final String url = "";
            mImageUrlMap.put(url, tag);
            new ImageRequestInfo(tag, url, cb);
        }
    }

    /**
     * Hooks up web and scroll callbacks, then renders the stored content directly, or first
     * fetches the full post when contentlist is null or empty.
     */
    private void showWebPage() {
        if (mWebView != null) {
            mWebView.setCallbacks(this);
            mWebView.setOnScrollChangedListener(this);
            if (mPost == null || mPost.contentlist == null || mPost.contentlist.equals("")) {
                final Post requested = mPost;
                INetLoopjHttpResponseHandler responseHandler = new INetLoopjHttpResponseHandler() {

                    @Override
                    public void onSuccess(SimpleResult sr) {

                        if (sr.isSuc()) {
                            final Post newPost = (Post) sr.getObjectContent();
                            // The old post object also receives the content, so any other holder
                            // of that object sees it. A reply for a post that setPost has since
                            // replaced shows nothing.
                            requested.contentlist = newPost.contentlist;
                            if (requested != mPost) {
                                return;
                            }
                            mPost = newPost;
                            if (mWebView != null) {
                                mWebView.setData(mPost, buildContent(mPost));
                            }
                        } else if (requested == mPost) {
                            // The reply's message replaces the page only while the request still
                            // belongs to the current post.
                            mProgressView.showEmpty(sr.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(SimpleResult sr) {
                        if (requested == mPost) {
                            mProgressView.showEmpty(sr.getMsg());
                        }
                    }

                };
                AppContext.mNetLoopjClient.getPostRequest(responseHandler, mPost.id);
            } else {
                mWebView.setData(mPost, buildContent(mPost));
            }

        }

    }

    /**
     * Wraps the post in a header with title and author and a content block, parses it with Jerry
     * and returns the full HTML. Title and author are HTML-encoded; contentlist goes in unchanged
     * as markup.
     */
    private String buildContent(Post post) {
        if (!StringUtils.isEmpty(post.contentlist)) {

            StringBuilder buffer = new StringBuilder();


            buffer.append("<div id=\"header\">\n  <p id=\"title\">");
            buffer.append(TextUtils.htmlEncode(String.valueOf(post.title))).append("</p>\n");
            buffer.append("<p class=\"info\">\n    \n      <span id=\"collumn\"></span>\n    \n    \n      <span id=\"author\">\n");
            buffer.append(TextUtils.htmlEncode(String.valueOf(post.author))).append("\n        \n      </span>\n    \n  </p>\n</div>\n\n<div id=\"content\">");
            buffer.append("<p>");
            buffer.append(post.contentlist);
            buffer.append("</p>");

            final AppContext app = AppContext.get();
            final String defaultImageUrl = app.getAppTheme().getWebImageDefault();
            String content = buffer.toString();
            // Replaces the font tags only, leaving the text alone. For example, "<font color=x>"
            // becomes "<tt color=x>".
            content = content.replace("<font", "<tt").replace("</font", "</tt");
            Jerry doc = Jerry.jerry(content);
            List<String> images = new ArrayList<String>();
            // handle images
            for (String tag : images) {
                Jerry img = doc.$("#" + tag);
                if (img != null) {
                    final String imageUrl = tag;

                    final String imageCacheUrl = ImageConfig.getFilePath(getContext(), imageUrl);
                    img.attr("src", defaultImageUrl);
                    img.attr("data-src", imageUrl);
                    img.attr("data-none", defaultImageUrl);
                    img.attr("data-cache", imageCacheUrl);
                    img.attr("onclick", "onImageClicked(this)");
                }
            }

            if (post.username != null) {
                Jerry user = doc.$("#author_avatar");
                if (user != null) {

                        String avatarImg = app.getAppTheme().getAuthorAvatarUrl();

                        // Without a theme avatar URL the document is returned with the avatar
                        // element unchanged.
                        if (TextUtils.isEmpty(avatarImg)) {
                            return doc.htmlAll(false);
                        }
                        user.attr("src", avatarImg);
                        user.attr("data-src", avatarImg);
                        user.attr("data-none", avatarImg);
                        // data-cache holds the local file path ImageConfig derives for the avatar
                        // URL.
                        user.attr("data-cache", ImageConfig.getFilePath(getContext(), avatarImg));


                }
            }

            return doc.htmlAll(false);
        } else {
            // Returned when the post has no content, in place of the built page.
            return "<div id=\"content\">这里是测试数据哦 </div>";
        }

    }

    /**
     * EventBus calls this on the main thread; the event's string form is used as an image tag, so
     * the displayed check in setImage applies.
     */
    public void onEventMainThread(Object event) {
        setImage(event.toString());
    }

    @Override
    public void onScrollChanged(WebPageView webView, int l, int t, int oldl, int oldt) {
        // Example: content 2000, scroll 1200 and view 780 leave 20 below the view, under 40, so
        // the bottom counts as reached. This repeats on every scroll step near the end.
        float contentHeight = webView.getRawContentHeight();
        int scrollY = webView.getScrollY();
        float height = webView.getRawHeight();

        if (contentHeight - (scrollY + height) < MIN_DISTANCE) {
            onReachBottom(webView);
        }
    }

    private void onReachBottom(WebPageView webView) {
        LogUtils.v(TAG, "onReachBottom()");
        // Read completion is marked on every call; the once-only branch also needs a post and a
        // visible view.
        mReadComplete = true;
        if (!mReadEndEventDone && mPost != null && getVisibility() == VISIBLE) {
            mReadEndEventDone = true;

        }
    }

    /**
     * Called once the page has loaded: the content is revealed, and media loads now only if
     * auto-load is on.
     */
    @Override
    public void onWebReady() {
        mState = STATE_CONTENT_READY;
        mProgressView.showContent();
        if (mAutoLoadMedia) {
            loadMedias();
        }
    }

    /**
     * Returns true for every URL, reporting each link click as handled.
     */
    @Override
    public boolean onUrlClicked(String url) {
        return true;
    }

    @Override
    public boolean onImageClicked(String url) {
        showImageNav(url);
        return true;
    }

    /**
     * The key includes the current time, so each click stores the post's img value under a new
     * cache entry.
     */
    private void showImageNav(String url) {
        String imageUrl = mPost.img;
        if (imageUrl != null) {
            LogUtils.w(TAG, "showImageNav() images:" + imageUrl);
            final String key = TAG + System.currentTimeMillis();
            AppContext.get().getCacheController().put(key, imageUrl);
        }
    }

    /**
     * Index of the first box whose tag equals the given one, two nulls counting as equal, or -1
     * when none matches.
     */
    private int findImagePosition(List<ImageBox> imageBoxes, String tag) {
        int size = imageBoxes.size();
        for (int i = 0; i < size; i++) {
            if (StringUtils.nullSafeEquals(tag, imageBoxes.get(i).tag)) {
                return i;
            }
        }
        return -1;
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<WebPageView> listener) {
        mPullToRefreshWebPageView.setOnRefreshListener(listener);
    }

    /**
     * Content loads on the next checkContent through prepare or show. Media waits for show unless
     * setAutoLoadMedia(true) follows.
     */
    public void setPost(Post post) {
        mPost = post;
        mState = STATE_NOT_READY;
        mAutoLoadMedia = false;
        mProgressView.showProgress();
    }

    public void prepare() {
        checkContent();
    }

    /**
     * A non-null next post also turns off the wrapper's scroll flag, which only reset turns back
     * on.
     */
    public void updateFooter(Post post) {
        mPullToRefreshWebPageView.setFooterLayout(post);
        if (post != null) {
            mPullToRefreshWebPageView.setDoScroll(false);
        }
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setAutoLoadMedia(boolean autoLoad) {
        mAutoLoadMedia = autoLoad;
    }

    public void setFontFace(String fontFace) {
        mWebView.setFontFace(fontFace);
    }

    public void setFontSize(int fontSize) {
        mWebView.setDefaultFontSize(fontSize);
    }

    /**
     * Makes the page reusable for another post: it ends any refresh, restores scrolling and the
     * footer, forgets image tags and the read-end flag, and loads about:blank to drop the old
     * document.
     */
    public void reset() {
        mPullToRefreshWebPageView.onRefreshComplete();
        mPullToRefreshWebPageView.setDoScroll(true);
        mPullToRefreshWebPageView.setFooterLayout(null);
        mImageUrlMap.clear();
        mStartTime = -1;
        mReadEndEventDone = false;
        mState = STATE_NOT_READY;
        mAutoLoadMedia = false;
        mWebView.loadUrl("about:blank");
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * After this mWebView is null, so setFontFace, setFontSize and reset must not be called.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        destroyWebView();
    }

    private void destroyWebView() {
        mRoot.removeView(mWebView);
        AppContext.mNetLoopjClient.cancelAllRequest();
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * Later image results are dropped, and pending web image loads are cancelled.
     */
    public void exit() {
        mDisplayed = false;
        mWebImage.cancel();
    }

    public void disablePullToRefresh() {
        mPullToRefreshWebPageView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public void enablePullToRefresh() {
        // Pulling at the bottom then triggers the refresh listener, which PageSwitcher uses to
        // move to the next post.
        mPullToRefreshWebPageView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void setImage(String tag) {
        if (mDisplayed) {
            if (mWebView != null) {
                mWebView.setImage(tag);
            }
        }
    }

}
