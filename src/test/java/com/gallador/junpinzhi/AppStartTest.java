/*
 * Drives the launch path under Robolectric: the splash activity is built, the test waits until it
 * finishes, and the intent it started is replayed to build the home activity. The home screen's
 * action bar title, drawer entries, date header and post titles are printed rather than all
 * asserted, so the run's output shows the screen as a user reads it. The same run then checks the
 * back-key warning. It also checks that the app's uncaught-exception handler passes exceptions on
 * to the handler installed before the app, which records them in a static list.
 */
package com.gallador.junpinzhi;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.gallador.junpinzhi.model.MenuItemInfo;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The start: the splash opens the home screen, which is printed as a user would read it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Collects every throwable the earlier default handler receives; the last assertion expects
     * exactly one entry, the crash this class raises itself.
     */
    static final List<Throwable> sPassedOn = new ArrayList<Throwable>();

    /** The process's handler before the app starts, as the runtime's that ends the process. */
    @BeforeClass
    public static void handlerBeforeTheApp() {
        // Set in @BeforeClass, before Robolectric creates the application, so a handler the app
        // installs later finds this one as the earlier handler and can pass exceptions on to it
        // instead of ending the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> sPassedOn.add(ex));
    }

    @Before
    public void setUp() throws Exception {
        // Starts the local server that answers the app's requests, before any activity is built.
        TestSupport.startServer();
    }

    @Test
    public void splashOpensHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Reads the started intent only after the splash has finished itself; before that there
        // may be nothing to read.
        TestSupport.waitFor(welcome::isFinishing);
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Building home from the captured intent gives it the same extras the splash passed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ListView list = CurrentListTest.currentList(home);
        // Posts arrive asynchronously, so the printout waits until at least one post row exists.
        TestSupport.waitFor(() -> !CurrentListTest.shownTitles(list).isEmpty());
        System.out.println("Screen: " + home.getActionBar().getTitle());
        ListView drawer = (ListView) home.findViewById(R.id.drawer).findViewById(android.R.id.list);
        // Four entries are expected; LikesListTest clicks index 2 of this list for likes and index
        // 0 for the current list.
        assertEquals(4, drawer.getCount());
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("  drawer: " + ((MenuItemInfo) drawer.getItemAtPosition(i)).text);
        }
        // The date header is the list's last header row.
        View header = list.getChildAt(list.getHeaderViewsCount() - 1 - list.getFirstVisiblePosition());
        System.out.println("  date: " + CurrentListTest.text(header, android.R.id.text1));
        for (String title : CurrentListTest.shownTitles(list)) {
            System.out.println("  post: " + title);
        }

        // The first back press only warns; a second one within 2 s would exit the process.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Compared against the literal toast text, so changing the app's string breaks this
        // assertion.
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        // Not finishing after one press shows the first press only arms the exit.
        assertFalse(home.isFinishing());

        // An uncaught exception is logged by the app, then handed on to the earlier handler.
        RuntimeException crash = new RuntimeException("crash");
        // Calls the current default handler directly instead of throwing, so the test thread
        // survives while the app's handler runs.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // Exactly one entry means the app's handler forwarded this same instance once and nothing
        // else reached the earlier handler.
        assertEquals(Collections.singletonList(crash), sPassedOn);
    }
}
