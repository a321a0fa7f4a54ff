package com.drabevia.sdk.mduisdk;

/**
 * Page settings kept in the AdKeys.PREFS_NAME preferences.
 */
public class ConfigKeys {
    /** status bar colour of the task pages, "#rrggbb" */
    public static final String THEME_COLOR = "theme_color";
}
