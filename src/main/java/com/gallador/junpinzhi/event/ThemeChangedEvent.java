/*
 * Immutable carrier of the new AppTheme.ThemeMode, which subscribers read through getTheme to
 * restyle themselves after a theme switch.
 */
package com.gallador.junpinzhi.event;

import com.gallador.junpinzhi.theme.AppTheme;

/**
 * Posted by AppTheme on the default EventBus each time the theme changes.
 */
public class ThemeChangedEvent {

    private final AppTheme.ThemeMode mTheme;

    public ThemeChangedEvent(AppTheme.ThemeMode theme) {
        mTheme = theme;
    }

    public AppTheme.ThemeMode getTheme() {
        return mTheme;
    }
}
