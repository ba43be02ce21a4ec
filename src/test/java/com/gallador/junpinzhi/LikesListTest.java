/*
 * Covers the likes page reached from the home drawer and the like and read state held by
 * DataController and DataHolder. setUp empties both tables and the in-memory read marks and then
 * calls DataController.setup, so every test begins with no likes and no reads. openLikes must run
 * before list, titles, header or dragToEnd, since they all read the page view it stores; tearDown
 * destroys the home activity so its fragments leave the shared EventBus. Likes are made with short
 * sleeps because the page orders them newest first by the time they were made.
 */
package com.gallador.junpinzhi;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.controller.DataController;
import com.gallador.junpinzhi.controller.DataHolder;
import com.gallador.junpinzhi.event.PostChangedEvent;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.ui.activity.PageNavActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The likes page: liked posts from SQLite in pages of ten, the count, the tip, reader events; likes kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class LikesListTest {

    private DataController mData;
    /**
     * Set by openLikes and destroyed in tearDown; stays null when a test never opens the page.
     */
    private ActivityController<HomeActivity> mHome;
    /**
     * Root view of the likes fragment, replaced on every openLikes.
     */
    private View mPage;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AppContext app = AppContext.get();
        app.daoPostsLike.clear();
        app.daoReadMark.clear();
        DataHolder.getInstance().clearReadMarks();
        mData = app.getDataController();
        mData.setup();
    }

    @After
    public void tearDown() {
        // Fragments stay on the shared EventBus until destroyed.
        if (mHome != null) {
            mHome.pause().stop().destroy();
        }
    }

    private static Post post(int id) throws Exception {
        // Posts are built from JSON through Post.fromJson, with title and summary made from the
        // id.
        return Post.fromJson(new JSONObject("{\"id\":" + id + ",\"title\":\"title " + id
                + "\",\"summary\":\"summary " + id + "\",\"tags\":[\"t\"]}"));
    }

    /** Opens the home screen and picks likes in the drawer. */
    private void openLikes() throws Exception {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        ListView drawer = (ListView) mHome.get().findViewById(android.R.id.list);
        // Item 2 of this list opens the likes page; the test below finds the same list through
        // R.id.drawer.
        Shadows.shadowOf(drawer).performItemClick(2);
        // The fragment is added asynchronously, so its tag is polled before its view is taken.
        TestSupport.waitFor(() -> mHome.get().getFragmentManager()
                .findFragmentByTag("LikeStreamFragment") != null);
        mPage = mHome.get().getFragmentManager().findFragmentByTag("LikeStreamFragment").getView();
        assertEquals(mHome.get().getString(R.string.page_title_likes_stream), mHome.get().getActionBar().getTitle());
    }

    private ListView list() {
        return ((PullToRefreshListView) mPage.findViewById(R.id.pulltorefresh)).getRefreshableView();
    }

    /** The titles the rows show, top to bottom. */
    private List<String> titles() {
        ListView list = list();
        ListAdapter adapter = list.getAdapter();
        List<String> result = new ArrayList<>();
        // Runs from the first position after the headers to the last before the footers, so only
        // post rows are read, each from a fresh adapter view.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            result.add(((TextView) row.findViewById(R.id.post_header_title)).getText().toString());
        }
        return result;
    }

    private String header() {
        return ((TextView) mPage.findViewById(R.id.like_stream_number)).getText().toString();
    }

    /** Finger drags up the list until its last row shows. */
    private void dragToEnd() throws Exception {
        View view = mPage.findViewById(R.id.pulltorefresh);
        float x = view.getWidth() / 2f;
        // Each drag starts at 80% of the height and moves up 300 pixels in ten 30-pixel steps over
        // 500 ms; at most ten drags are made, stopping once the last adapter position is visible.
        float y = view.getHeight() * 0.8f;
        for (int n = 0; n < 10; n++) {
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 300, 0));
            TestSupport.waitFor(() -> true);
            if (list().getLastVisiblePosition() == list().getCount() - 1) {
                return;
            }
        }
    }

    @Test
    public void likesPageShowsPagesAndFollowsTheReader() throws Exception {
        for (int id = 1; id <= 12; id++) {
            // Twelve likes, 2 ms apart; the first page holds the newest ten, titles 12 down to 3.
            mData.like(post(id));
            Thread.sleep(2);
        }
        openLikes();
        TestSupport.waitFor(() -> titles().size() == 10);
        // The header counts all twelve stored likes, not only the ten shown.
        assertEquals("共收藏 12 篇文章", header());
        assertEquals("title 12", titles().get(0));
        assertEquals("title 3", titles().get(9));

        // The first drag to the end loads the second page, titles 2 and 1.
        dragToEnd();
        TestSupport.waitFor(() -> titles().size() == 12);
        assertEquals("title 1", titles().get(11));
        // Reset so the wait below sees only the toast from the second drag, which finds no more
        // data.
        ShadowToast.reset();
        dragToEnd();
        TestSupport.waitFor(() -> "已加载所有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, titles().size());

        // The reader unlikes one post and likes another, then the user comes back.
        mHome.pause();
        // With home paused, the reader's work is done by hand: the table change, then the event
        // with flag 2 for an unlike and 1 for a like, as the reader posts them.
        Post p5 = post(5);
        mData.unLike(p5);
        EventBus.getDefault().post(new PostChangedEvent(p5, 2));
        Post p20 = post(20);
        mData.like(p20);
        EventBus.getDefault().post(new PostChangedEvent(p20, 1));
        mHome.resume();
        // On resume the page shows title 20 on top and has dropped title 5.
        TestSupport.waitFor(() -> "title 20".equals(titles().get(0)) && !titles().contains("title 5"));

        // On today's page, a like from the reader; back on the likes page its count has followed.
        ListView drawer = (ListView) mHome.get().findViewById(R.id.drawer).findViewById(android.R.id.list);
        // Item 0 switches to today's list and hides the likes page.
        Shadows.shadowOf(drawer).performItemClick(0);
        TestSupport.waitFor(() -> !mPage.isShown());
        mHome.pause();
        // A real reader likes post 21 while home is paused.
        PageNavActivity reader = ArticleReaderTest.open(Arrays.asList(post(21)), 0);
        Shadows.shadowOf(reader).clickMenuItem(R.id.menu_like);
        mHome.resume();
        ShadowToast.reset();
        Shadows.shadowOf(drawer).performItemClick(2);
        // 12 likes, minus 5, plus 20 and 21, gives 13.
        TestSupport.waitFor(() -> "共收藏 13 篇文章".equals(header()));
        assertEquals("title 21", titles().get(0));
        // No toast is expected on returning to the page.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrBrokenTableShowsTheTip() throws Exception {
        openLikes();
        assertTipShown();
        mHome.pause().stop().destroy();
        // A row that is no post JSON: the load fails, the table is cleared, and the tip shows.
        AppContext.get().daoPostsLike.add(9, "not json");
        openLikes();
        assertTipShown();
        // The failed load leaves the table with no rows.
        assertEquals(0, AppContext.get().daoPostsLike.getDataCount());
    }

    private void assertTipShown() throws Exception {
        TextView tip = (TextView) mPage.findViewById(R.id.empty_text3);
        TestSupport.waitFor(() -> tip.isShown());
        assertEquals(mHome.get().getString(R.string.msg_likes_empty_tips), tip.getText().toString());
        assertTrue(titles().isEmpty());
    }

    @Test
    public void likesAndReadMarksSurviveARestart() throws Exception {
        mData.like(post(7));
        mData.like(post(9));
        mData.unLike(post(9));
        mData.read(post(8));
        // A restart starts with empty memory, and DataHolder.init reloads from the tables.
        DataHolder.getInstance().setLikeId(new ArrayList<Integer>());
        DataHolder.getInstance().clearReadMarks();
        assertFalse(mData.isLiked(7));
        DataHolder.getInstance().init();
        assertTrue(mData.isLiked(7));
        // 9 was liked and then unliked, so the table no longer holds it; 8 was read but never
        // liked, and 7 liked but never read.
        assertFalse(mData.isLiked(9));
        assertTrue(mData.isRead(8));
        assertFalse(mData.isRead(7));
    }
}
