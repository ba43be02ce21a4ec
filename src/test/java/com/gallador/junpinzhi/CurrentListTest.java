/*
 * Checks the home screen's current list against the posts file the local server answers from. The
 * test reads stubs/articles.json itself, filters it by the app's day, and compares the result with
 * the titles the list's adapter draws. Helpers turn the app date into a day offset, format the
 * date header the way the list does, and send synthetic touch sequences. setUp clears the
 * in-memory cache so each test starts like a new process; only SQLite and the preferences carry
 * over, which the kept-list test relies on.
 */
package com.gallador.junpinzhi;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.db.AppDataStore;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.util.DateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mcxiaoke.next.cache.MemoryCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import jodd.datetime.JDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The current list on the home screen, fed by the stand-in server (stubs/articles.json). */
@RunWith(RobolectricTestRunner.class)
public class CurrentListTest {

    @Before
    public void setUp() throws Exception {
        MemoryCache.getDefault().clear(); // each test is a fresh start of the app process
        TestSupport.startServer();
    }

    static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    /** The app date (10 h offset) as days from today, the unit of "day" in articles.json. */
    static long appDay() {
        JDateTime d = app().getPreferenceController().newAppDate();
        // Whole days from the device date to the app date; an app date one calendar day before
        // today gives -1, the same day gives 0.
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(d.getYear(), d.getMonth(), d.getDay()));
    }

    /** The posts the stand-in server lists for a day, in its order. */
    static List<JsonObject> posts(long day) throws Exception {
        // The path is relative to the test run's working directory.
        try (FileReader reader = new FileReader("stubs/articles.json")) {
            JsonArray all = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("posts");
            // Keeps the file's order, which the list must match exactly.
            return StreamSupport.stream(all.spliterator(), false).map(JsonElement::getAsJsonObject)
                    .filter(p -> p.get("day").getAsLong() == day).collect(Collectors.toList());
        }
    }

    static List<String> titles(long day) throws Exception {
        return posts(day).stream().map(p -> p.get("title").getAsString()).collect(Collectors.toList());
    }

    static String header(long day) {
        LocalDate date = LocalDate.now().plusDays(day);
        // Two-digit day of month, then the name from DateUtils.MONTHS indexed directly by the
        // month number 1 to 12.
        return String.format("%02d %s", date.getDayOfMonth(), DateUtils.MONTHS[date.getMonthValue()]);
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Titles of the post rows as the list draws them. */
    static List<String> shownTitles(ListView list) {
        // Asks the adapter for a fresh row at every Post position, not only the visible children,
        // so rows scrolled out of view count too; headers and other items are skipped.
        return IntStream.range(0, list.getCount()).filter(i -> list.getItemAtPosition(i) instanceof Post)
                .mapToObj(i -> text(list.getAdapter().getView(i, null, list), R.id.post_header_title))
                .collect(Collectors.toList());
    }

    static void idle(long ms) throws Exception {
        // Lets wall-clock time pass while waitFor keeps running queued work.
        long end = System.currentTimeMillis() + ms;
        TestSupport.waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** A finger drawn down or up over the view, as in a pull or a scroll. */
    static void swipe(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Twelve events: a down at fromY, ten moves and an up; min keeps the up at toY. From 50 to
        // 400, each step adds 35, so step 5 is at y 225.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = fromY + (toY - fromY) * Math.min(i, 10) / 10;
            // Each event is 20 ms after the one before, so the gesture reads as a steady drag.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, y, 0));
        }
    }

    static ActivityController<HomeActivity> startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    static ListView currentList(HomeActivity home) throws Exception {
        // The pull-to-refresh list is in the tree only once its fragment is added, so it is waited
        // for.
        TestSupport.waitFor(() -> home.findViewById(R.id.pulltorefresh) != null);
        return ((PullToRefreshListView) home.findViewById(R.id.pulltorefresh)).getRefreshableView();
    }

    @Test
    public void showsTheAppDatePostsAsCardsUnderItsDate() throws Exception {
        HomeActivity home = startHome().get();
        ListView list = currentList(home);
        List<String> expected = titles(appDay());
        // Rows before top are headers; the last of them, top - 1, is the date header and top is
        // the first card.
        int top = list.getHeaderViewsCount();
        // Waits for child views as well as the adapter titles, since the cards are read with
        // getChildAt below.
        TestSupport.waitFor(() -> shownTitles(list).equals(expected) && list.getChildCount() > top);

        assertEquals(header(appDay()), text(list.getChildAt(top - 1), android.R.id.text1));
        View card = list.getChildAt(top);
        JsonObject first = posts(appDay()).get(0);
        assertEquals(first.get("title").getAsString(), text(card, R.id.post_header_title));
        assertEquals(first.get("summary").getAsString(), text(card, R.id.post_content_text));
        assertEquals(first.get("forum").getAsString(), text(card, R.id.post_header_tag));
        ImageView thumb = (ImageView) card.findViewById(R.id.post_content_thumb);
        // The thumbnail loads asynchronously, so the test waits until its bitmap has the server
        // picture's colour at pixel (1,1).
        TestSupport.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable  // the server's picture
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(1, 1) == 0xff8ca8c4);
    }

    @Test
    public void errorViewRetriesWhenTheServerIsBack() throws Exception {
        // The server is stopped before home starts, so the first load fails and the empty view
        // with its retry button shows.
        TestSupport.stopServer();
        HomeActivity home = startHome().get();
        ListView list = currentList(home);
        TextView retry = (TextView) home.findViewById(R.id.empty_button);
        TestSupport.waitFor(retry::isShown);
        assertEquals(home.getString(R.string.retry), retry.getText().toString());
        assertEquals(home.getString(R.string.error_data_error),
                text(home.getWindow().getDecorView(), R.id.empty_text2));

        List<String> expected = titles(appDay());
        // The server is back before the click, so the retry load succeeds and the list replaces
        // the error view.
        TestSupport.startServer();
        retry.performClick();
        TestSupport.waitFor(() -> list.isShown() && shownTitles(list).equals(expected));
    }

    @Test
    public void keptListShowsWithoutTheServerAndAPullKeepsIt() throws Exception {
        ActivityController<HomeActivity> first = startHome();
        ListView list = currentList(first.get());
        List<String> expected = titles(appDay());
        String date = LocalDate.now().plusDays(appDay()).toString();
        // Waits until the stream is also written to SQLite under the app date in ISO form, since
        // the second start can find it only there.
        TestSupport.waitFor(() -> shownTitles(list).equals(expected)
                && app().getAppDataStore().getCurrentStream(date) != null); // kept in SQLite
        first.pause().stop().destroy();

        // Clearing the memory cache and stopping the server leave SQLite as the only source for
        // the second start.
        MemoryCache.getDefault().clear();
        TestSupport.stopServer();
        HomeActivity home = startHome().get();
        ListView again = currentList(home);
        TestSupport.waitFor(() -> again.isShown() && shownTitles(again).equals(expected));

        // A pull fetches again; the failure shows as a toast over the kept list.
        swipe(home.findViewById(R.id.pulltorefresh), 50, 400);
        TestSupport.waitFor(() -> home.getString(R.string.error_data_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The failed refresh leaves the kept posts in place.
        assertEquals(expected, shownTitles(again));
    }

    @Test
    public void closingHomePurgesStreamsOlderThanSevenDays() throws Exception {
        AppDataStore store = app().getAppDataStore();
        // Two rows stored 8 and 6 days ago; the age is also the key's last digit, so each row can
        // be found again below.
        for (int age : new int[]{8, 6}) { // days since the row was stored
            Stream stream = new Stream();
            stream.date = "2000-01-0" + age;
            stream.posts = Collections.singletonList(new Post());
            // putStream stores the row now; its created column is then rewritten directly in
            // data.db to date it back.
            store.putStream(stream, true);
            SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("data.db").getPath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
            ContentValues cv = new ContentValues();
            // age days in milliseconds: 8 days is 8 × 86,400,000 = 691,200,000 ms before now.
            cv.put("created", System.currentTimeMillis() - age * 86_400_000L);
            db.update("stream_cache", cv, "key=?", new String[]{stream.date});
            db.close();
        }

        // Destroying home runs the purge: the 8-day row goes and the 6-day row, inside seven days,
        // stays.
        startHome().pause().stop().destroy();
        assertNull(store.getPastStream("2000-01-08"));
        assertNotNull(store.getPastStream("2000-01-06"));
    }
}
