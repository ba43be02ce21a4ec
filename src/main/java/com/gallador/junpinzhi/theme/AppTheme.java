/*
 * Keeps the app's current light or dark mode, saves it to preferences and announces each change on
 * the default EventBus, then derives style ids, drawable ids and file URLs from that mode. The
 * constructor builds a fixed two-entry table of modes and restores the saved choice. Every later
 * change goes through switchTheme, which stores the name, writes the dark flag back and posts a
 * ThemeChangedEvent. Callers read the result through the getters, and applyTheme sets the style on
 * an Activity.
 */
package com.gallador.junpinzhi.theme;

import android.app.Activity;

import com.mcxiaoke.next.utils.StringUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.event.ThemeChangedEvent;
import com.gallador.junpinzhi.model.IApplication;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppTheme implements IApplication {

    private static final String TAG = AppTheme.class.getSimpleName();

    private static final String TEMPLATE_URL_FORMAT = "file:///android_asset/post.%1$s.html";
    private static final String AUTHOR_AVATAR_URL_FORMAT = "file:///android_res/drawable/ic_default_avatar_%1$s.png";
    private static final String DEFAULT_WEB_IMAGE_FORMAT = "file:///android_res/drawable/ic_default_web_image_%1$s.png";
    /**
     * Read-only lookup from mode name to ThemeMode, filled once in initThemes; getTheme looks up
     * the current name here.
     */
    private Map<String, ThemeMode> mMap;
    /**
     * Current mode name, null only until loadTheme runs inside the constructor.
     */
    private String mName;
    private AppContext mApp;

    public AppTheme(final AppContext app) {
        this.mApp = app;
        initThemes();
    }

    private void initThemes() {

        ThemeMode modeLight = new ThemeMode(ThemeMode.LIGHT, R.style.AppTheme_Light);
        ThemeMode modeDark = new ThemeMode(ThemeMode.DARK, R.style.AppTheme_Dark);

        HashMap<String, ThemeMode> map = new HashMap<String, ThemeMode>(5);
        map.put(modeLight.name, modeLight);
        map.put(modeDark.name, modeDark);
        mMap = Collections.unmodifiableMap(map);

        // The map must exist before this call, because switchTheme posts an event built from
        // getTheme().
        loadTheme();
    }

    private void loadTheme() {
        // mName is still null here, so either branch counts as a change: the stored flag is
        // written back and a ThemeChangedEvent is posted during construction.
        if (getApp().getPreferenceController().isDarkMode()) {
            switchTheme(ThemeMode.DARK);
        } else {
            switchTheme(ThemeMode.LIGHT);
        }
    }

    public boolean toggleTheme() {
        // Only an exact "light" leads to dark; any other current name leads to light.
        return ThemeMode.LIGHT.equals(mName) ? switchTheme(ThemeMode.DARK) : switchTheme(ThemeMode.LIGHT);
    }

    public boolean switchTheme(final String modeName) {
        boolean switched = false;
        // Returns false and does nothing when the name is already current, so repeating a call
        // posts no duplicate event.
        if (!StringUtils.nullSafeEquals(mName, modeName)) {
            // mName is set first because saveTheme and the posted event both read the new mode
            // from it.
            mName = modeName;
            saveTheme();
            notifyThemeChanged();
            switched = true;
        }
        return switched;
    }

    private void notifyThemeChanged() {
        EventBus.getDefault().post(new ThemeChangedEvent(getTheme()));
    }

    private void saveTheme() {
        getApp().getPreferenceController().saveDarkMode(isDarkMode());
    }

    public void applyTheme(final Activity activity) {
        activity.setTheme(getThemeId());
    }

    @Override
    public AppContext getApp() {
        return mApp;
    }

    public ThemeMode getTheme() {
        return mMap.get(mName);
    }

    public int getThemeId() {
        return getTheme().id;
    }

    public String getThemeName() {
        return mName;
    }

    public boolean isDarkMode() {
        return ThemeMode.DARK.equals(mName);
    }

    public int getDefaultAvatarResId() {
        return isDarkMode() ? R.drawable.ic_default_avatar_dark : R.drawable.ic_default_avatar_light;
    }

    public int getDefaultColumnIconId() {
        return isDarkMode() ? R.drawable.ic_column_default_dark : R.drawable.ic_column_default_light;

    }

    public int getDefaultImageResId() {
        return isDarkMode() ? R.drawable.ic_default_image_dark : R.drawable.ic_default_image_light;
    }

    public int getDefaultImageSquareResId() {
        return isDarkMode() ? R.drawable.ic_default_image_square_dark : R.drawable.ic_default_image_square_light;
    }

    public String getWebTemplateUrl() {
        return String.format(TEMPLATE_URL_FORMAT, getThemeName());
    }

    public String getAuthorAvatarUrl() {
        return String.format(AUTHOR_AVATAR_URL_FORMAT, getThemeName());
    }

    public String getWebImageDefault() {
        return String.format(DEFAULT_WEB_IMAGE_FORMAT, getThemeName());
    }

    public static class ThemeMode {
        public static final String LIGHT = "light";
        public static final String DARK = "dark";
        public final String name;
        public final int id;

        public ThemeMode(final String name, final int id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ThemeMode{");
            sb.append("name='").append(name).append('\'');
            sb.append(", id=").append(id);
            sb.append('}');
            return sb.toString();
        }
    }
}
