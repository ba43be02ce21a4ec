package com.gallador.junpinzhi;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallador.junpinzhi.theme.AppTheme;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.ui.activity.SettingsActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The drawer's theme switch: saved, every open themed screen comes back in the other theme. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSwitchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void switchSavesModeAndRecreatesScreensInOtherTheme() throws Exception {
        AppContext app = AppContext.get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView label = (TextView) home.findViewById(R.id.menu_item_theme_text);
        assertEquals(app.getString(R.string.menu_item_theme_dark), label.getText().toString());
        int lightBackground = home.getThemeValues().colorBackground;

        home.findViewById(R.id.menu_item_theme).performClick();
        TestSupport.waitFor(() -> home.isFinishing() && settings.isFinishing());

        assertTrue(app.getPreferenceController().getSp()
                .getBoolean(app.getString(R.string.sp_key_dark_mode), false));
        // Each finished screen started itself again (the started intents share one queue).
        Intent first = Shadows.shadowOf(home).getNextStartedActivity();
        Intent second = Shadows.shadowOf(home).getNextStartedActivity();
        Intent next = HomeActivity.class.getName().equals(first.getComponent().getClassName()) ? first : second;
        assertEquals(new HashSet<>(Arrays.asList(HomeActivity.class.getName(), SettingsActivity.class.getName())),
                new HashSet<>(Arrays.asList(first.getComponent().getClassName(), second.getComponent().getClassName())));

        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class, next).setup();
        HomeActivity dark = again.get();
        assertEquals(R.style.AppTheme_Dark, (int) Shadows.shadowOf(dark).callGetThemeResId());
        assertEquals(app.getResources().getColor(R.color.dark_background), dark.getThemeValues().colorBackground);
        assertFalse(lightBackground == dark.getThemeValues().colorBackground);
        TextView darkLabel = (TextView) dark.findViewById(R.id.menu_item_theme_text);
        assertEquals(app.getString(R.string.menu_item_theme_light), darkLabel.getText().toString());
        ImageView darkIcon = (ImageView) dark.findViewById(R.id.menu_item_theme_icon);
        assertEquals(R.drawable.ic_nav_light, Shadows.shadowOf(darkIcon.getDrawable()).getCreatedFromResId());

        // A new start reads the saved mode.
        again.pause().stop().destroy();
        assertTrue(new AppTheme(app).isDarkMode());
    }
}
