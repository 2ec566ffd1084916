/*
 * Action names for shortcut entries: adding a widget, desktop and system settings, feedback, a new
 * folder, score, and setting the wallpaper.
 */
package com.engine.parser.theme;

public interface ShortcutActionConstants {
    public static final String ADD_WIDGET_ACTION = "add_widget";
    public static final String DESKTOP_SETTING = "desktop_setting";
    public static final String FEEDBACK = "feedback";
    public static final String NEW_FOLDER_ACTION = "new_folder";
    public static final String SCORE = "score";
    public static final String SET_WALLPAPER_ACTION = "set_wallpaper";
    public static final String SYS_SETTING = "sys_setting";
}
