/*
 * Shows an article in a WebView by loading an HTML template set by the app theme, which then reads
 * the article HTML and layout values back through a JavaScript bridge named app. Construction sets
 * up the WebView settings, the clients and the bridge. setData stores the HTML before it loads the
 * template, so the page's getContent call sees the new content. After that, Java drives the page
 * by loading javascript: URLs built in invokeJsFunction. Page events (link taps, image taps,
 * ready) come back through the bridge or the WebViewClient and are posted to the main looper
 * before they reach the registered WebCallbacks.
 */
package com.gallador.junpinzhi.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mcxiaoke.next.utils.AndroidUtils;
import com.mcxiaoke.next.utils.LogUtils;
import com.mcxiaoke.next.utils.StringUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.api.model.ImageBox;
import com.gallador.junpinzhi.api.model.Post;

import java.util.HashMap;
import java.util.Map;

public class WebPageView extends WebView {

    private static final boolean DEBUG = false;
    private static final String TAG = WebPageView.class.getSimpleName();
    /**
     * Base size for setTextScale, which multiplies it by a scale factor to get the WebView default
     * font size.
     */
    private static final int DEFAULT_FONT_SIZE = 18;
    private static final int DEFAULT_TEXT_ZOOM = 100;
    private static final float MIN_TEXT_SIZE = 0.4f;
    private static final float MAX_TEXT_SIZE = 2.0f;
    /**
     * Name of a bridge object that fixWebViewJSInterface removes after this class adds its own
     * interface.
     */
    private static final String SEARCH_BOX_JS_INTERFACE_NAME = "searchBoxJavaBridge_";
    private WebCallbacks mCallbacks;
    private Post mPost;
    private Context mContext;
    private Handler mUiHandler;
    /**
     * Set by destroy and checked by every load override, so nothing reaches the WebView once it is
     * torn down.
     */
    private boolean mDestroyed;
    private Map<String, ImageBox> mImagesMap = new HashMap<String, ImageBox>();
    private String mTemplateUrl;
    private String mHtmlContent;
    private OnScrollChangedListener mOnScrollChangedListener;
    /**
     * Fraction of the content height scrolled past, as computed by savePosition; the initial -1
     * means nothing has been saved, and restorePosition does not scroll for it.
     */
    private float mSavedPosition = -1f;

    public WebPageView(Context context) {
        super(context);
        initialize(context);
    }

    public WebPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public WebPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        mContext = context;
        // Bridge methods are called from a WebView thread rather than the UI thread, so the
        // dispatch methods post callbacks through this main-looper handler.
        mUiHandler = new Handler(Looper.getMainLooper());
        initTemplateUrl();
        setUp();
    }

    private void initTemplateUrl() {
        // Read once at construction; setData always loads this same URL, and a later theme change
        // is not picked up by an existing view.
        mTemplateUrl = AppContext.get(mContext).getAppTheme().getWebTemplateUrl();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setUp() {
        LogUtils.v(TAG, "setUp()");
        // Together with LOAD_NO_CACHE below, this makes the template and its resources load fresh
        // from the network rather than from an earlier cached copy.
        clearCache(true);
        setBackgroundColor(Color.TRANSPARENT);
        setHorizontalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (AndroidUtils.hasHoneycombMR1()) {
            webSettings.setDisplayZoomControls(false);
        }
        // If any listener, client or bridge setup step throws, the stack trace is printed and the
        // remaining steps are skipped, so the view may end up without its clients or the app
        // bridge.
        try {
            if (AndroidUtils.hasKitkat()) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            }
            setWebViewListeners();
            setWebViewClient();
            setJavaScriptInterface();
            mDestroyed = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setWebViewListeners() {
        LogUtils.v(TAG, "setWebViewListeners()");
        GestureDetector.SimpleOnGestureListener listener
                = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                final HitTestResult result = getHitTestResult();
                if (result != null && result.getType() != HitTestResult.UNKNOWN_TYPE) {
                    LogUtils.v(TAG, "onSingleTapUp: type:" + result.getType()
                            + " extra: " + result.getExtra());
                }
                return super.onSingleTapUp(e);
            }
        };
        GestureDetector detector = new GestureDetector(mContext, listener);
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
            }
        });

    }

    private void setWebViewClient() {
        LogUtils.v(TAG, "setWebViewClient()");

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating; every link the page follows is
                // handed to WebCallbacks.onUrlClicked instead, so the template stays loaded.
                dispatchOnUrlClicked(url);
                return true;
            }

        };
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to the log under the JSConsole tag, and returning true
                // marks the message as handled.
                LogUtils.i("JSConsole", consoleMessage.messageLevel()
                        + ":" + consoleMessage.message() + " Line: " + consoleMessage.lineNumber()
                        + " File:" + consoleMessage.sourceId());
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        };
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
    }

    private void setJavaScriptInterface() {
        LogUtils.v(TAG, "setJavaScriptInterface()");
        JavaScriptInterface jsBridge = new JavaScriptInterface(this);
        // Page scripts reach the bridge as the global object app, for example app.getContent().
        addJavascriptInterface(jsBridge, JavaScriptInterface.NAME);
        fixWebViewJSInterface();
    }

    // Removes the bridge object that some system WebViews expose to page scripts.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebViewJSInterface() {
        if (AndroidUtils.hasHoneycombMR1()) {
            removeJavascriptInterface(SEARCH_BOX_JS_INTERFACE_NAME);
        }
    }

    private Handler getUiHandler() {
        return mUiHandler;
    }

    private String getWebPageUrl() {
        return mTemplateUrl;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setTextScale(float scale) {
        // The float product is truncated by the cast: a scale of 1.5 gives 27, and 0.45 gives 8.1,
        // so 8.
        getSettings().setDefaultFontSize((int) (scale * DEFAULT_FONT_SIZE));
    }

    int getActionBarHeight() {
        return AppContext.get().getActionBarHeightDp();
    }

    String getContentHtml() {
        return mHtmlContent;
    }

    String getFontFace() {
        return "";
    }

    public float getRawContentHeight() {
        // getContentHeight is in CSS pixels; multiplying by the scale gives screen pixels, so 1000
        // at scale 2.0 gives 2000.
        return getContentHeight() * getScale();
    }

    public float getRawHeight() {
        // Height available for content, for example 800 minus 20 top and 20 bottom padding gives
        // 760.
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    int getStatusBarHeight() {
        return AppContext.get().getStatusBarHeightDp();
    }

    int getSystemBarHeight() {
        return AppContext.get().getSystemBarHeightDp();
    }

    String getTextColor() {
        return "";
    }

    String getTextSize() {
        return "";
    }

    boolean isShowImage() {
        return true;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Same guard as the other load overrides; invokeJsFunction calls also pass through loadUrl
        // and are dropped after destroy.
        if (mDestroyed) {
            return;
        }
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (mDestroyed) {
            return;
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        if (mDestroyed) {
            return;
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        if (mDestroyed) {
            return;
        }
        super.loadUrl(url, extraHeaders);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }

    }

    public float restorePosition() {
        LogUtils.v(TAG, "restorePosition()");
        // NaN is not greater than 0, so a fraction computed while the content height was 0 also
        // skips the scroll.
        if (mSavedPosition > 0) {
            float top = getTop();
            // Inverts the fraction. For example, 0.25 with top 0 and content height 2000 scrolls
            // to 500; the view's top is added back as savePosition took it off.
            int scrollY = Math.round(top + mSavedPosition * getContentHeight());
            scrollTo(0, scrollY);
        }
        return mSavedPosition;
    }

    public float savePosition() {
        LogUtils.v(TAG, "savePosition()");
        float top = getTop();
        float height = getContentHeight();
        // Taking off the view's top and dividing by content height gives a fraction that still
        // holds if the content height changes. For example, scrollY 700, top 200 and height 2000
        // give 0.25. Call this after layout, because the content height is the divisor.
        mSavedPosition = (getScrollY() - top) / height;
        return mSavedPosition;
    }

    public void setData(Post post, String content) {
        mPost = post;
        mHtmlContent = content;
        // The content must be stored before this load, because the template reads mHtmlContent
        // through app.getContent once it runs.
        loadUrl(getWebPageUrl());
    }

    public void setDefaultFontSize(int fontSize) {
        getSettings().setDefaultFontSize(fontSize);
    }

    public void setFontFace(String fontFace) {
        invokeJsFunction("setFontFace", fontFace);
    }

    public void setCssById(String id, String name, Object value) {
        invokeJsFunction("setCssById", id, name, value);
    }

    public void setImage(String image) {
        // Null or empty image strings are ignored, so no script call is made for them.
        if (StringUtils.isNotEmpty(image)) {
            invokeJsFunction("setImage", image);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public void setTextColor(int color) {
        // Drops the alpha byte so exactly six hex digits remain. For example, 0xFF336699 becomes
        // "#336699", and -1 becomes "#FFFFFF".
        color = color & 0xffffff;
        String colorText = String.format("#%06X", color);
        invokeJsFunction("setTextColor", colorText);
    }

    public void setCallbacks(WebCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setTextSize(String size) {
        invokeJsFunction("setTextSize", size);
    }

    // Numbers are passed as-is, strings are quoted, other argument types are skipped.
    public void invokeJsFunction(String name, Object... args) {
        // A call with no arguments loads nothing, so a script function can only be invoked with at
        // least one argument.
        if (args == null || args.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append(name);
        sb.append("(");
        int count = args.length;
        for (int i = 0; i < count; i++) {
            Object arg = args[i];
            if (arg instanceof Integer || arg instanceof Float || arg instanceof Double) {
                sb.append(arg);
            } else if (arg instanceof String) {
                // Backslashes are escaped before quotes. Escaping them afterwards would double the
                // backslash just added before each quote. For example, a"b becomes "a\"b".
                String escaped = ((String) arg).replace("\\", "\\\\").replace("\"", "\\\"");
                sb.append("\"").append(escaped).append("\"");
            }
            if (i < count - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        // The built URL runs the call in the current page, for example
        // javascript:setCssById("content","color",0.5); it goes through the destroyed guard in
        // loadUrl.
        loadUrl(sb.toString());
    }

    private boolean dispatchOnImageClicked(final String url) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mCallbacks != null) {
                    mCallbacks.onImageClicked(url);
                }
            }
        };
        // Posting delivers the callback on the main thread even though the bridge calls this
        // method from a WebView thread.
        getUiHandler().post(r);
        // Returns true at once, before the posted callback runs, so the page never sees the value
        // onImageClicked returns.
        return true;
    }

    private boolean dispatchOnUrlClicked(final String url) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mCallbacks != null) {
                    mCallbacks.onUrlClicked(url);
                }
            }
        };
        getUiHandler().post(r);
        return true;
    }

    private void dispatchOnWebReady() {
        LogUtils.v(TAG, "dispatchOnWebReady()");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mCallbacks != null) {
                    mCallbacks.onWebReady();
                }
            }
        };
        getUiHandler().post(r);
    }

    @Override
    public void destroy() {
        // The flag is set before super.destroy, so loads triggered during teardown are already
        // dropped.
        mDestroyed = true;
        super.destroy();
    }

    public static interface OnScrollChangedListener {
        public void onScrollChanged(WebPageView view, int l, int t, int oldl, int oldt);
    }

    public static interface WebCallbacks {

        public boolean onImageClicked(String url);

        public boolean onUrlClicked(String url);

        public void onWebReady();

    }

    private static class JavaScriptInterface {

        static final String NAME = "app";
        private WebPageView mWebView;

        public JavaScriptInterface(WebPageView webView) {
            mWebView = webView;
        }

        @JavascriptInterface
        public int getActionBarHeight() {
            return mWebView.getActionBarHeight();
        }

        @JavascriptInterface
        public String getContent() {
            return mWebView.getContentHtml();
        }

        @JavascriptInterface
        public String getFontFace() {
            return mWebView.getFontFace();
        }

        @JavascriptInterface
        public int getStatusBarHeight() {
            // The page always receives 0 for this height and for the system bar height below,
            // whatever the view's own getters return.
            return 0;
        }

        @JavascriptInterface
        public int getSystemBarHeight() {
            return 0;
        }

        @JavascriptInterface
        public String getTextColor() {
            return mWebView.getTextColor();
        }

        @JavascriptInterface
        public String getTextSize() {
            return mWebView.getTextSize();
        }

        @JavascriptInterface
        public boolean isShowImage() {
            return mWebView.isShowImage();
        }

        @JavascriptInterface
        public boolean onImageClicked(String url) {
            return mWebView.dispatchOnImageClicked(url);
        }

        @JavascriptInterface
        public boolean onUrlClicked(String url) {
            // Reached both from page scripts and from shouldOverrideUrlLoading, so a link can come
            // through either path and ends at the same callback.
            return mWebView.dispatchOnUrlClicked(url);
        }

        @JavascriptInterface
        public void onWebReady() {
            // The template calls this once it has loaded; the posted onWebReady tells the host the
            // page's functions can now be invoked.
            mWebView.dispatchOnWebReady();
        }

    }

}
