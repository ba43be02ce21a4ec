/*
 * Exercises the post reader, PageNavActivity, and the page data sources that feed it more posts. A
 * reader is opened either by a real tap in the home list or by open, which stores the posts and an
 * app date in the cache controller under fresh keys and passes those keys in the intent. Helpers
 * reach into the reader: frontPage takes the switcher's current page, webView unwraps its
 * pull-to-refresh wrapper, and bridge calls the JavaScript interface by reflection in the place of
 * the page script. The last tests drive PastStreamPageDataSource and LikeStreamPageDataSource
 * directly through loadMore and their size-change callback.
 */
package com.gallador.junpinzhi;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.controller.page.LikeStreamPageDataSource;
import com.gallador.junpinzhi.controller.page.PastStreamPageDataSource;
import com.gallador.junpinzhi.event.PostChangedEvent;
import com.gallador.junpinzhi.support.PullToRefreshWebPageView;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.ui.activity.PageNavActivity;
import com.gallador.junpinzhi.view.PageContent;
import com.gallador.junpinzhi.view.PageSwitcher;
import com.gallador.junpinzhi.view.WebPageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jodd.datetime.JDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article reader, opened from the lists as a user taps a post, and its sources of more posts. */
@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {

    /**
     * Id of the pull-to-refresh library's sub-text view; in the reader's footer it shows the title
     * of the post a pull up would show next.
     */
    static final int FOOTER_TEXT = com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * EventBus delivers to public onEvent methods by parameter type; the flags are kept in arrival
     * order for the like test.
     */
    public static class Events {
        final List<Integer> flags = new ArrayList<Integer>();
        public void onEvent(PostChangedEvent event) { flags.add(event.getFlags()); }
    }

    @Test
    public void postTappedInCurrentListOpensInReader() throws Exception {
        // The controller is kept so home can be paused, stopped and restarted around the reader,
        // as when a user leaves and comes back.
        ActivityController<HomeActivity> homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeCtl.get();
        // Written before the reader exists, so the reader's web view should pick up 20 as its
        // default font size, checked below.
        home.getApp().getPreferenceController().getSp().edit().putString("content_font_size", "20").commit();
        // Waits for a post whose body came with the list, so the reader can show it without a
        // fetch by id.
        TestSupport.waitFor(() -> firstPostWithBody(currentList(home)) >= 0);
        ListView list = currentList(home);
        int position = firstPostWithBody(list);
        Post post = (Post) list.getItemAtPosition(position);
        // A real item click; the list starts the reader, and the intent is captured from the
        // shadow instead of being launched.
        shadowOf(list).performItemClick(position);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Pausing and stopping home mirrors the reader coming to the front; home is restarted
        // below to check the read colours.
        homeCtl.pause().stop();

        ActivityController<PageNavActivity> readerCtl = Robolectric.buildActivity(PageNavActivity.class, intent).setup();
        PageNavActivity reader = readerCtl.get();
        PageContent page = frontPage(reader);
        WebPageView web = webView(page);
        assertEquals("file:///android_asset/post.light.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(20, web.getSettings().getDefaultFontSize()); // the content font size setting
        // getContent is called as the page script would call it; the HTML must carry the title and
        // the body's characters from index 3 up to 20.
        String content = (String) bridge(web, "getContent");
        assertTrue(content, content.contains(post.title));
        assertTrue(content, content.contains(post.contentlist.substring(3, 20)));
        // The template the URL names fills itself from the bridge and reports ready, through post.js.
        String template = new String(reader.getAssets().open("post.light.html").readAllBytes(), "UTF-8");
        String script = new String(reader.getAssets().open("post.js").readAllBytes(), "UTF-8");
        assertTrue(template.contains("<script src=\"post.js\">"));
        assertTrue(script.contains("app.getContent()") && script.contains("app.onWebReady()"));
        // The web view stays hidden until the page reports ready; calling onWebReady through the
        // bridge plays the part of post.js.
        View pageView = page.findViewById(R.id.webview);
        assertEquals(View.GONE, pageView.getVisibility());
        bridge(web, "onWebReady");
        TestSupport.waitFor(() -> pageView.getVisibility() == View.VISIBLE);

        // Read: stored, and back in the list the card shows the read colours.
        assertTrue(home.getApp().getDataController().isRead(post.id));
        // Checks both the controller's answer and the read-mark table's header ids, so the mark is
        // in the table as well.
        assertTrue(home.getApp().daoReadMark.getHeaderId().contains(post.id));
        // The Up button finishes the reader.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());
        readerCtl.pause().stop().destroy();
        homeCtl.restart().resume();
        // A condition that is true at once, used only to let queued work run so the list rebinds
        // after resume.
        TestSupport.waitFor(() -> true);
        // Child views are indexed from the first visible position, so it is subtracted from the
        // adapter position.
        View card = list.getChildAt(position - list.getFirstVisiblePosition());
        assertEquals(home.getThemeValues().textColorTitleRead,
                ((TextView) card.findViewById(R.id.post_header_title)).getCurrentTextColor());
    }

    @Test
    public void postWithoutBodyIsFetchedById() throws Exception {
        // 52102 comes in the list without its body; the bbs host gives it by id.
        WebPageView web = webView(frontPage(open(Arrays.asList(post(52102, null)), 0)));
        // The body comes later from a fetch by id, so getContent is polled until it returns
        // something.
        TestSupport.waitFor(() -> bridge(web, "getContent") != null);
        String content = (String) bridge(web, "getContent");
        assertTrue(content, content.contains("旧相机改装记") && content.contains("<p>"));

        // A page given another post before the reply, as the switcher reuses pages: the reply
        // fills its own post only.
        Post slow = post(52102, null);
        // The page is given the slow post and prepared, then given post 904 before the reply for
        // 52102 returns, as the switcher does when it reuses a page.
        PageContent page = frontPage(open(Arrays.asList(post(905, "<b>五</b>")), 0));
        page.setPost(slow);
        page.prepare();
        page.setPost(post(904, "<b>四</b>"));
        page.prepare();
        // Once slow.contentlist is filled, the reply for 52102 has been applied to its own Post
        // object; the page must still hold 904's body.
        TestSupport.waitFor(() -> slow.contentlist != null);
        assertTrue(((String) bridge(webView(page), "getContent")).contains("<b>四</b>"));

        // A post the server does not know: its message shows in the page's empty view.
        TextView empty = (TextView) frontPage(open(Arrays.asList(post(99, null)), 0)).findViewById(R.id.empty_text);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The message must name the id 99 that failed.
        assertTrue(String.valueOf(empty.getText()), empty.getText().toString().contains("99"));
    }

    @Test
    public void pullAtTheEndShowsNextPost() throws Exception {
        // Three posts with bodies opened at index 0, so a pull up goes to 902 and the page after
        // that takes 903.
        List<Post> posts = Arrays.asList(post(901, "<b>一</b>"), post(902, "<b>二</b>"), post(903, "<b>三</b>"));
        PageNavActivity reader = open(posts, 0);
        PageSwitcher switcher = (PageSwitcher) reader.findViewById(R.id.page_switcher);
        PageContent first = frontPage(reader);
        PullToRefreshWebPageView pull = (PullToRefreshWebPageView) first.findViewById(R.id.webview);
        TextView footer = (TextView) pull.findViewById(FOOTER_TEXT);
        // The footer shows the next post's title as post builds it, a fixed prefix plus the id.
        assertEquals("标题 902", footer.getText().toString());
        // Liking 901 turns the icon on; after the move to 902, which is not liked, it must turn
        // off again.
        shadowOf(reader).clickMenuItem(R.id.menu_like);
        TestSupport.waitFor(() -> likeIcon(reader) == reader.getThemeValues().abIconFavOnResId);

        bridge(pull.getRefreshableView(), "onWebReady"); // as the page's script does once loaded
        // pullUp needs a laid-out view, so the height is polled until layout has run.
        TestSupport.waitFor(() -> pull.getHeight() > 0);
        pullUp(pull);
        // The switcher has flipped away from child 0 to its other page.
        assertEquals(1, switcher.getDisplayedChild());
        // Robolectric's ViewAnimator flips without animations: slide the old page out as it does
        // on a device, so the switcher hears the slide end.
        first.startAnimation(switcher.getOutAnimation());
        // 902 is marked read only after the slide ends, so this waits on the read mark.
        TestSupport.waitFor(() -> reader.getApp().getDataController().isRead(902));
        PageContent second = frontPage(reader);
        assertTrue(((String) bridge(webView(second), "getContent")).contains("二"));
        TestSupport.waitFor(() -> likeIcon(reader) == reader.getThemeValues().abIconFavOffResId);
        assertEquals("标题 903", ((TextView) second.findViewById(FOOTER_TEXT)).getText().toString());
        // The page now behind was reset, its footer cleared, and it takes the post after.
        assertEquals(View.GONE, footer.getVisibility());
        // The page behind is refilled with 903's body, so the two pages alternate through the
        // list.
        TestSupport.waitFor(() -> ((String) bridge(webView(first), "getContent")).contains("三"));
    }

    @Test
    public void likeAndUnlikeWriteTheTableAndPostTheEvent() throws Exception {
        // Records flags for the like and the unlike; they are expected as 1 then 2.
        Events events = new Events();
        EventBus.getDefault().register(events);
        PageNavActivity reader = open(Arrays.asList(post(801, "<i>正文</i>")), 0);
        AppContext app = reader.getApp();
        shadowOf(reader).clickMenuItem(R.id.menu_like);
        // A like stores the whole post, so the stored data contains the body text.
        assertTrue(app.daoPostsLike.getData(801).contains("正文"));
        assertTrue(app.getDataController().isLiked(801));

        shadowOf(reader).clickMenuItem(R.id.menu_like);
        // The second tap removes the row and the in-memory like together.
        assertFalse(app.daoPostsLike.ifLikedOfData(801));
        assertFalse(app.getDataController().isLiked(801));
        assertEquals(Arrays.asList(1, 2), events.flags);
        EventBus.getDefault().unregister(events);
    }

    /**
     * Builds a bare post: the id, a title made of a fixed prefix plus the id, which the footer
     * assertions rely on, and an optional body; a null body makes the reader fetch it by id.
     */
    static Post post(int id, String body) {
        Post post = new Post();
        post.id = id;
        post.title = "标题 " + id;
        post.contentlist = body;
        return post;
    }

    /** Opens the reader on these posts as BaseStreamFragment.showPageNav does from the current list. */
    static PageNavActivity open(List<Post> posts, int index) {
        AppContext app = AppContext.get();
        // nanoTime makes fresh cache keys on every call, so readers opened in one test never share
        // a list.
        String key = "test_stream_" + System.nanoTime();
        app.getCacheController().put(key, new ArrayList<Post>(posts));
        // The app date goes under a second key, passed as KEY2.
        app.getCacheController().put(key + "_date", app.getPreferenceController().newAppDate());
        // Extra names are spelled with the package prefix and must match the names PageNavActivity
        // reads.
        String x = "com.gallador.junpinzhi.extra.";
        Intent intent = new Intent(app, PageNavActivity.class).putExtra(x + "KEY", key)
                .putExtra(x + "KEY2", key + "_date").putExtra(x + "INDEX", index)
                .putExtra(x + "FROM", HomeActivity.LIST_FROM_CURRENT);
        // setup runs the activity through create, start and resume, so the first page exists on
        // return.
        return Robolectric.buildActivity(PageNavActivity.class, intent).setup().get();
    }

    static ListView currentList(HomeActivity home) {
        return (ListView) home.findViewById(R.id.container).findViewById(android.R.id.list);
    }

    static int firstPostWithBody(ListView list) {
        // Returns the first adapter position holding a Post with a non-empty body, skipping
        // headers and other items; -1 when there is none or the list is not there yet, which keeps
        // the caller's wait polling.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Post && !android.text.TextUtils.isEmpty(((Post) item).contentlist)) {
                return i;
            }
        }
        return -1;
    }

    static PageContent frontPage(PageNavActivity reader) {
        return (PageContent) ((PageSwitcher) reader.findViewById(R.id.page_switcher)).getCurrentView();
    }

    static WebPageView webView(PageContent page) {
        // The view with id webview is the pull-to-refresh wrapper; the WebPageView is its
        // refreshable view.
        return ((PullToRefreshWebPageView) page.findViewById(R.id.webview)).getRefreshableView();
    }

    /** Calls the page's JavaScript interface "app" as the template's script does. */
    static Object bridge(WebPageView web, String method) {
        try {
            // Looks the interface up by the name the page script uses and calls a no-argument
            // method, private ones included; any reflection failure becomes an AssertionError, so
            // the test fails at the call.
            Object app = shadowOf(web).getJavascriptInterface("app");
            Method m = app.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int likeIcon(PageNavActivity reader) {
        // Identifies the like icon by the resource id it was created from, for comparison with the
        // theme's on and off icon ids.
        return shadowOf(shadowOf(reader).getOptionsMenu().findItem(R.id.menu_like).getIcon()).getCreatedFromResId();
    }

    /**
     * A finger dragged up at the end of the page, routed as the view tree routes it when the web
     * page takes the down (Robolectric lays no WebView out, so hit-testing would miss it).
     */
    static void pullUp(PullToRefreshWebPageView view) {
        long t = SystemClock.uptimeMillis();
        // The down and a first 20-pixel move up go through onInterceptTouchEvent, so the wrapper
        // decides to take the gesture itself.
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 380, 0));
        // Ten more moves, 40 pixels apart from y 360 to 0, go straight to onTouchEvent, and the up
        // at 0 releases the pull.
        for (int y = 360; y >= 0; y -= 40) {
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void pastSourceAsksForThePreviousDay() throws Exception {
        // The list held yesterday's posts (stand-in days: -2 has 52108-52111, -3 none, -4 52112-52114).
        JDateTime held = new JDateTime();
        // held is one day before today, so the first loadMore asks for the day before that, two
        // days back.
        held.subDay(1);
        PastStreamPageDataSource source = new PastStreamPageDataSource(AppContext.get(), held);
        int[] updates = {0};
        // The callback runs only on loads that added posts: the failed load and the empty day
        // leave it alone, so three later loads end at 2.
        source.setCallback((oldSize, newSize) -> updates[0]++);
        source.loadMore();
        TestSupport.waitFor(() -> updates[0] == 1);
        assertEquals(Arrays.asList(52108, 52109, 52110, 52111), ids(source.getPosts()));

        // A failed load steps forward again, so the next loads go on from the day after it.
        TestSupport.stopServer();
        // With the server down this load fails, and the source steps its day forward again so the
        // same day is asked for next.
        load(source);
        TestSupport.startServer();
        // The first retry gets the empty day three days back, the next one supplies 52112 to 52114
        // after the first four posts.
        load(source);
        load(source);
        assertEquals(2, updates[0]);
        assertEquals(Arrays.asList(52112, 52113, 52114), ids(source.getPosts()).subList(4, 7));
        assertEquals(7, source.size());
    }

    @Test
    public void likeSourceLoadsTheNextPageAndStopsAtTheEnd() throws Exception {
        AppContext app = AppContext.get();
        // Twelve likes, made by setIsLiked on fresh posts without bodies.
        for (int id = 701; id <= 712; id++) {
            post(id, null).setIsLiked(true);
            Thread.sleep(3); // likes are listed by the time they were made
        }
        // The likes list hands over its first page, newest first.
        LikeStreamPageDataSource source = new LikeStreamPageDataSource(app);
        // Seeds the source the way the likes list does: page 1 of size 10 gives 712 down to 703,
        // so loadMore fetches only 702 and 701.
        source.addPosts(((Stream) app.getDataController().getLikeList(1, 10).getObjectContent()).posts);
        int[] updates = {0};
        source.setCallback((oldSize, newSize) -> updates[0]++);
        source.loadMore();
        TestSupport.waitFor(() -> updates[0] == 1);
        assertEquals(Arrays.asList(712, 711, 710, 709, 708, 707, 706, 705, 704, 703, 702, 701),
                ids(source.getPosts()));

        // None after the last: it stops asking.
        source.loadMore();
        TestSupport.waitFor(() -> !source.hasMore());
        source.loadMore();
        TestSupport.waitFor(() -> true);
        assertEquals(1, updates[0]);
        assertEquals(12, source.size());
    }

    static void load(PastStreamPageDataSource source) throws InterruptedException {
        source.loadMore();
        // Relies on the source's toString listing its mLoading field; the wait ends once that no
        // longer reads true.
        TestSupport.waitFor(() -> !source.toString().contains("mLoading=true"));
    }

    static List<Integer> ids(List<Post> posts) {
        // Maps posts to their ids in list order, for equality checks.
        List<Integer> ids = new ArrayList<Integer>();
        for (Post post : posts) {
            ids.add(post.id);
        }
        return ids;
    }
}
