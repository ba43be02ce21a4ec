package com.gallador.junpinzhi;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The start: the splash opens the home screen, which is printed as a user would read it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void splashOpensHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.waitFor(welcome::isFinishing);
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ListView drawer = (ListView) home.findViewById(android.R.id.list);
        assertEquals(4, drawer.getCount());
        System.out.println("Screen: " + home.getActionBar().getTitle());
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("  drawer: " + ((com.gallador.junpinzhi.model.MenuItemInfo) drawer.getItemAtPosition(i)).text);
        }
    }
}
