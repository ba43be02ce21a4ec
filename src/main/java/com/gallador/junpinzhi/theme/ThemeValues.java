/*
 * Builds a snapshot of colors, drawables and resource ids for the current app mode by reading the
 * AppTheme styleable attributes from the selected style. load is the only code here that fills an
 * instance: it asks AppTheme for the style id, reads each attribute once into a new object and
 * then recycles the typed array. Fields are public and copied at load time, so a later theme
 * switch is not reflected until load is called again and its result replaces the old one.
 */
package com.gallador.junpinzhi.theme;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.ui.base.BaseThemedActivity;

public final class ThemeValues {

    private static final String TAG = ThemeValues.class.getSimpleName();

    /**
     * Color fields hold packed ARGB ints; an attribute the style does not define leaves 0 here,
     * which is fully transparent black.
     */
    public int colorForeground;
    public int colorForegroundTranslucent;
    public int colorBackground;
    public int colorBackgroundHighlight;

    /**
     * Drawable fields are null when the style does not define the attribute, so callers must check
     * before using them.
     */
    public Drawable backgroundPrimary;
    public Drawable backgroundSecondary;
    public Drawable backgroundHighlight;

    public int textColorPrimary;
    public int textColorSecondary;
    public int textColorTertiary;
    public int textColorPrimaryInverse;
    public int textColorSecondaryInverse;
    public int textColorTertiaryInverse;
    public int textColorTitleRead;
    public int textColorTitleNotRead;
    public int textColorContentRead;
    public int textColorContentNotRead;
    public int textColorLink;


    /**
     * Fields ending in ResId keep the resource id rather than a loaded object, and hold 0 when the
     * attribute is absent.
     */
    public int buttonFillBackgroundResId;
    public int buttonStrokeBackgroundResId;

    public int navIconCurrentResId;
    public int navIconPastResId;
    public int navIconLikesResId;
    public int navIconColumnsResId;
    public int navIconSettingResId;
    public int navIconOfflineResId;

    /**
     * Like the backgrounds above, these dividers are Drawable objects and may be null.
     */
    public Drawable listDividerPrimary;
    public Drawable listDividerSecondary;
    public int listMarkIconResId;

    public Drawable actionBarBackground;
    public int abNavigationDrawerResId;
    public int abIconShareResId;
    public int abIconSendResId;
    public int abIconSendReverseResId;
    public int abIconFavOnResId;
    public int abIconFavOffResId;
    public int abIconCommentResId;
    public int abIconMoreResId;

    public int drawerItemSelectedTextColor;
    public Drawable drawerBackground;
    public Drawable drawerItemSelectedBackground;

    public int loginBoxBackgroundResId;
    /**
     * These two badge fields are also resource ids read with getResourceId, even though their
     * names lack the ResId suffix.
     */
    public int badgeNumberBackgroundRound;
    public int badgeNumberBackgroundOval;

    public int defaultAvatarResId;
    public int defaultPlaceHolderResId;

    /**
     * Load theme value from a BaseThemedActivity.
     *
     * @param activity The activity which has theme resources.
     */
    public static ThemeValues load(BaseThemedActivity activity) {
        // The attributes are read from the style with this id rather than from the activity's
        // applied theme, so the values follow the mode chosen in AppTheme.
        final int themeId = activity.getApp().getAppTheme().getThemeId();

        // Styleable attribute array.
        final int[] styleable = R.styleable.AppTheme;

        // Create ThemeValues object.
        final ThemeValues values = new ThemeValues();

        // Obtain styled attributes.
        TypedArray a = activity.getTheme().obtainStyledAttributes(themeId, styleable);
        // Base color.
        values.colorForeground = a.getColor(R.styleable.AppTheme_colorForeground, 0);
        // Each AppTheme_ constant is the index of its attribute within the styleable array, so
        // every read must use an index from the same array passed to obtainStyledAttributes.
        values.colorForegroundTranslucent = a.getColor(R.styleable.AppTheme_colorForegroundTranslucent, 0);
        values.colorBackground = a.getColor(R.styleable.AppTheme_colorBackground, 0);
        values.colorBackgroundHighlight = a.getColor(R.styleable.AppTheme_colorBackgroundHighlight, 0);

        // Background.
        values.backgroundPrimary = a.getDrawable(R.styleable.AppTheme_backgroundPrimary);
        values.backgroundSecondary = a.getDrawable(R.styleable.AppTheme_backgroundSecondary);
        values.backgroundHighlight = a.getDrawable(R.styleable.AppTheme_backgroundHighlight);

        // Text.
        values.textColorPrimary = a.getColor(R.styleable.AppTheme_textColorPrimary, 0);
        values.textColorSecondary = a.getColor(R.styleable.AppTheme_textColorSecondary, 0);
        values.textColorTertiary = a.getColor(R.styleable.AppTheme_textColorTertiary, 0);

        values.textColorPrimaryInverse = a.getColor(R.styleable.AppTheme_textColorPrimaryInverse, 0);
        values.textColorSecondaryInverse = a.getColor(R.styleable.AppTheme_textColorSecondaryInverse, 0);
        values.textColorTertiaryInverse = a.getColor(R.styleable.AppTheme_textColorTertiaryInverse, 0);

        values.textColorTitleRead = a.getColor(R.styleable.AppTheme_textColorTitleRead, 0);
        values.textColorTitleNotRead = a.getColor(R.styleable.AppTheme_textColorTitleNotRead, 0);
        values.textColorContentRead = a.getColor(R.styleable.AppTheme_textColorContentRead, 0);
        values.textColorContentNotRead = a.getColor(R.styleable.AppTheme_textColorContentNotRead, 0);
        values.textColorLink = a.getColor(R.styleable.AppTheme_textColorLink, 0);

        values.listDividerPrimary = a.getDrawable(R.styleable.AppTheme_listDividerPrimary);
        values.listDividerSecondary = a.getDrawable(R.styleable.AppTheme_listDividerSecondary);

        values.actionBarBackground = a.getDrawable(R.styleable.AppTheme_actionBarBackground);

        values.drawerItemSelectedTextColor = a.getColor(R.styleable.AppTheme_drawerItemSelectedTextColor, 0);
        values.drawerBackground = a.getDrawable(R.styleable.AppTheme_drawerBackground);
        values.drawerItemSelectedBackground = a.getDrawable(R.styleable.AppTheme_drawerItemSelectedBackground);

        // getResourceId stores the id without inflating anything, leaving loading the resource to
        // whoever uses the field.
        values.buttonFillBackgroundResId = a.getResourceId(R.styleable.AppTheme_buttonFillBackground, 0);
        values.buttonStrokeBackgroundResId = a.getResourceId(R.styleable.AppTheme_buttonStrokeBackground, 0);

        values.loginBoxBackgroundResId = a.getResourceId(R.styleable.AppTheme_loginBoxBackground, 0);
        values.listMarkIconResId = a.getResourceId(R.styleable.AppTheme_listMarkIcon, 0);
        values.defaultAvatarResId = a.getResourceId(R.styleable.AppTheme_defaultAvatar, 0);
        values.defaultPlaceHolderResId = a.getResourceId(R.styleable.AppTheme_defaultPlaceHolder, 0);

        values.navIconCurrentResId = a.getResourceId(R.styleable.AppTheme_navIconCurrent, 0);
        values.navIconPastResId = a.getResourceId(R.styleable.AppTheme_navIconPast, 0);
        values.navIconLikesResId = a.getResourceId(R.styleable.AppTheme_navIconLikes, 0);
        values.navIconColumnsResId = a.getResourceId(R.styleable.AppTheme_navIconColumns, 0);
        values.navIconSettingResId = a.getResourceId(R.styleable.AppTheme_navIconSetting, 0);
        values.navIconOfflineResId = a.getResourceId(R.styleable.AppTheme_navIconOffline, 0);

        values.abNavigationDrawerResId = a.getResourceId(R.styleable.AppTheme_abNavigationDrawer, 0);
        values.abIconShareResId = a.getResourceId(R.styleable.AppTheme_abIconShare, 0);
        values.abIconSendResId = a.getResourceId(R.styleable.AppTheme_abIconSend, 0);
        values.abIconSendReverseResId = a.getResourceId(R.styleable.AppTheme_abIconSendReverse, 0);
        values.abIconFavOnResId = a.getResourceId(R.styleable.AppTheme_abIconFavOn, 0);
        values.abIconFavOffResId = a.getResourceId(R.styleable.AppTheme_abIconFavOff, 0);
        values.abIconCommentResId = a.getResourceId(R.styleable.AppTheme_abIconComment, 0);
        values.abIconMoreResId = a.getResourceId(R.styleable.AppTheme_abIconMore, 0);

        values.badgeNumberBackgroundRound = a.getResourceId(R.styleable.AppTheme_badgeNumberBackgroundRound, 0);
        values.badgeNumberBackgroundOval = a.getResourceId(R.styleable.AppTheme_badgeNumberBackgroundOval, 0);

        // Recycling hands the TypedArray back for reuse, so it must come after the last read; any
        // attribute added later has to be read above this line.
        a.recycle();

        // Nothing is cached; each call reads the style again and returns a fresh object.
        return values;

    }
}
