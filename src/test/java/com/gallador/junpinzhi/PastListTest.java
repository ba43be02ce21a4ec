package com.gallador.junpinzhi;

import android.view.View;
import android.widget.ListView;

import com.gallador.junpinzhi.support.PullToRefreshStickyListView;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.mcxiaoke.next.cache.MemoryCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.ApiStubServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.gallador.junpinzhi.CurrentListTest.appDay;
import static com.gallador.junpinzhi.CurrentListTest.header;
import static com.gallador.junpinzhi.CurrentListTest.idle;
import static com.gallador.junpinzhi.CurrentListTest.swipe;
import static com.gallador.junpinzhi.CurrentListTest.text;
import static com.gallador.junpinzhi.CurrentListTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The past list, reached from the drawer, fed by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PastListTest {

    @Before
    public void setUp() throws Exception {
        MemoryCache.getDefault().clear();
        TestSupport.startServer();
    }

    /** Starts the home screen and taps the current list's footer button (selects the past page). */
    static PullToRefreshStickyListView openPast() throws Exception {
        HomeActivity home = CurrentListTest.startHome().get();
        ListView list = CurrentListTest.currentList(home);
        View footer = list.getAdapter().getView(list.getCount() - 2, null, list);
        footer.findViewById(android.R.id.text1).performClick();
        TestSupport.waitFor(() -> home.getFragmentManager().findFragmentByTag("PastStreamFragment") != null);
        assertEquals(home.getString(R.string.page_title_past_stream), home.getActionBar().getTitle());
        return home.getFragmentManager().findFragmentByTag("PastStreamFragment").getView()
                .findViewById(R.id.container);
    }

    /** Each date header of the list followed by the titles of its posts. */
    static List<String> sections(PullToRefreshStickyListView ptr) {
        StickyListHeadersListView list = ptr.getRefreshableView();
        StickyListHeadersAdapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                shown.add("# " + text(adapter.getHeaderView(i, null, list), android.R.id.text1));
            }
            shown.add(text(adapter.getView(i, null, list), R.id.post_header_title));
        }
        return shown;
    }

    /** The same for the first days with posts, from the day before the app date back. */
    static List<String> expected(long days) throws Exception {
        List<String> shown = new ArrayList<>();
        for (long day = appDay() - 1; days > 0; day--) {
            if (!titles(day).isEmpty()) {
                shown.add("# " + header(day));
                shown.addAll(titles(day));
                days--;
            }
        }
        return shown;
    }

    @Test
    public void opensOnTheDayBeforeLoadsOlderDaysAndPullRestarts() throws Exception {
        PullToRefreshStickyListView ptr = openPast();
        TestSupport.waitFor(() -> sections(ptr).size() > 0 && ptr.isShown());
        idle(1000); // a first day of three posts or fewer makes the list load one more at once
        List<String> first = sections(ptr);
        long days = first.stream().filter(s -> s.startsWith("# ")).count();
        assertEquals(expected(days), first);

        // Scrolling to the last row loads the next older day with posts (an empty day is passed).
        for (int i = 0; i < 30 && sections(ptr).equals(first); i++) {
            swipe(ptr, 400, 20);
            idle(300);
        }
        assertEquals(expected(days + 1), sections(ptr));

        // Back at the top, a pull starts again from the day before the app date.
        for (int i = 0; i < 30 && !sections(ptr).equals(first); i++) {
            swipe(ptr, 80, 415);
            idle(300);
        }
        assertEquals(first, sections(ptr));
    }

    @Test
    public void emptyDaysAreSteppedOverUpToTheSeventhDay() throws Exception {
        // The only post is seven days before the app date: six empty days come first.
        File data = File.createTempFile("articles", ".json");
        Files.write(data.toPath(), ("{\"posts\":[{\"day\":" + (appDay() - 7) + ",\"time\":\"08:00\","
                + "\"body_in_list\":true,\"id\":53001,\"title\":\"七天前\",\"forum\":\"书房\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        TestSupport.stopServer();
        ApiStubServer server = ApiStubServer.start(
                InetAddress.getByName("www.app-portal.example").getHostAddress(), 80, data);
        try {
            PullToRefreshStickyListView ptr = openPast();
            List<String> expected = Arrays.asList("# " + header(appDay() - 7), "七天前");
            TestSupport.waitFor(() -> sections(ptr).equals(expected));
            idle(1000);
            assertTrue(ptr.isShown()); // not covered by the no-data text
        } finally {
            server.stop();
        }
    }
}
