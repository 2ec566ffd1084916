/*
 * String keys shared with the launcher: the package name and flags for hiding the launcher,
 * skipping icon groups, online wallpaper use, exiting after applying and DIY origin, plus the base
 * theme package name.
 */
package com.engine.parser.theme;

public class LauncherThemeConstants {
    public static final String PACKAGE_NAME_KEY = "PACKAGE_NAME";
    public static final String DONOT_SHOW_LAUNCHER_KEY = "DONOT_SHOW_LAUNCHER";

    public static final String NO_ICON_GROUP_KEY = "NO_ICON_GROUP";
    public static final String USING_ONLINE_WALLPAPER_KEY = "IS_USING_ONLINE_WALLPAPER";

    public static final String EXIT_AFTER_APPLY_KEY = "EXIT_AFTER_APPLY_THEME";
    public static final String FROM_DIY_THEME_KEY = "FROM_DIY_THEME";
    public static final String LAUNCHER_THEME_PACKAGE = "com.telbenex.launcher.theme.base";
}
