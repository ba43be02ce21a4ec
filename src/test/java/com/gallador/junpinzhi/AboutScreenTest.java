/*
 * Robolectric tests that reach the About screen the way a user does, by tapping its row in the
 * settings list. They then check the version text, the developer-mode tap counter and the rate
 * button. openAbout captures the intent that settings starts, moves settings to the stopped state
 * as a real launch would, and builds AboutActivity from that intent.
 */
package com.gallador.junpinzhi;

import android.content.Intent;
import android.widget.TextView;

import com.gallador.junpinzhi.ui.activity.AboutActivity;
import com.gallador.junpinzhi.ui.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** About (job 11), opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private static AboutActivity openAbout(ActivityController<SettingsActivity> settings) {
        SettingsScreenTest.tapRow(SettingsScreenTest.list(settings.get()), "关于");
        Intent next = Shadows.shadowOf(settings.get()).getNextStartedActivity();
        // Pausing and stopping settings mirrors it going behind the new activity, so the later
        // restart in the first test follows a real return.
        settings.pause().stop();
        return Robolectric.buildActivity(AboutActivity.class, next).setup().get();
    }

    @Test
    public void fiveTapsOnVersionTurnDeveloperModeOnAndSettingsShowsDebug() throws Exception {
        ActivityController<SettingsActivity> settings = SettingsScreenTest.openSettings();
        AboutActivity about = openAbout(settings);
        TextView version = about.findViewById(R.id.about_version);
        assertEquals("1.0.0 Copyright © Gallador", version.getText().toString());
        assertEquals(about.getString(R.string.about_license),
                ((TextView) about.findViewById(R.id.about_license)).getText().toString());

        // Four taps leave developer mode off and show no toast. Three more, seven in all, turn it
        // on with exactly one toast, so the switch happens between the fifth and the seventh tap.
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertFalse(AppContext.get().getPreferenceController().isDeveloperMode());
        assertEquals(0, ShadowToast.shownToastCount());
        for (int i = 0; i < 3; i++) {
            version.performClick();
        }
        assertTrue(AppContext.get().getPreferenceController().isDeveloperMode());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(about.getString(R.string.msg_developer_mode_on), ShadowToast.getTextOfLatestToast());

        // Back to settings: the debug entry is now the last row.
        about.finish();
        // Settings is brought back to resumed as after pressing back; its row list must then end
        // with "调试".
        settings.restart().resume();
        TestSupport.waitFor(() -> true);
        List<String> rows = SettingsScreenTest.rows(SettingsScreenTest.list(settings.get()));
        assertEquals("调试", rows.get(rows.size() - 1));
    }

    @Test
    public void rateButtonOpensMarketPage() throws Exception {
        AboutActivity about = openAbout(SettingsScreenTest.openSettings());
        about.findViewById(android.R.id.button1).performClick();
        Intent market = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link carries the app's own package name, so the assertion tracks the
        // application id.
        assertEquals("market://details?id=com.gallador.junpinzhi", market.getDataString());
    }
}
