/*
 * Keys naming theme settings and groups; the theme config parsers match "model" names and map keys
 * against them. Some name single values such as wallpaper or clean_scale; others, such as weather,
 * menu, sounds or any name starting with widgetskin, name groups that collect the child tags of a
 * model.
 */
package com.engine.parser.theme;

public interface ThemeKeyConstants {
    public static final String ALERT_WIDGET_WEATHER = "alert_widget_weather";
    public static final String CHANGEWP_ARROW = "changewp_arrow";
    public static final String CHANGEWP_BG = "changewp_bg";
    public static final String CHANGEWP_COLOR = "changewp_color";
    public static final String CLEAN_BG = "clean_bg";
    /**
     * Stored as a float; ThemeConfigHandler falls back to 1.0 and drops values that are not above
     * zero.
     */
    public static final String CLEAN_SCALE = "clean_scale";

    public static final String FOLDER = "folder";
    public static final String FOLDER_BG = "folder_bg";
    public static final String FOLDER_MIDDLE = "folder_middle";
    public static final String FOLDER_OFFSET_Y = "folder_offsety";
    public static final String FOLDER_PADDING = "folder_padding";
    public static final String FOLDER_SECOND_TOP = "folder_secondtop";
    public static final String ICON_BG = "iconbg";
    /**
     * Collects its "icon" children into a list in document order rather than into a map.
     */
    public static final String ICON_BG_LIST = "iconbg_list";
    public static final String ICON_CROP_PADDING = "icon_crop_padding";
    public static final String ICON_HIGHLIGHT = "iconhighlight";
    public static final String ICON_MASK = "iconmask";
    public static final String LIVE_IMAGES = "live_images";
    public static final String MENU = "menu";
    public static final String MODEL_3D = "3d_model";
    public static final String OVERLAY_COLOR_NEW = "overlay_color_new";
    public static final String PAGE_INDICATOR = "pageindicator";
    public static final String SCREEN_EFFECT = "screen_effect";
    public static final String SEARCH = "search";
    public static final String SHORTCUT_BAR = "shortcutbar";
    public static final String SINGLE_BG = "single_bg";
    public static final String SINGLE_WALLPAPER = "single_wallpaper";
    public static final String SOUNDS = "sounds";
    /**
     * Handled like sounds: "audio" children become items of a CityGroup.
     */
    public static final String SOUNDS_3D_NAME = "3DSounds";
    public static final String TEXTURE_CHARTLET_NEW = "texture_chartlet_new";
    public static final String THEME_VERSION_KEY = "CMLAUNCHER_THEME_VERSION";
    public static final String WALLPAPER = "wallpaper";
    public static final String WEATHER = "weather";
    /**
     * Matched with startsWith, so any name beginning with this text is a widget skin group.
     */
    public static final String WIDGET_SKIN_PREFIX = "widgetskin";
}
