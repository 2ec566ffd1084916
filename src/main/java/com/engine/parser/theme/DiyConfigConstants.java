/*
 * Names of the DIY config file and its flags for local DIY and online wallpaper use.
 */
package com.engine.parser.theme;

public interface DiyConfigConstants {
    public static final String DIY_CONFIG_FILE = "diy.config";
    public static final String IS_LOCAL_DIY = "isLocalDiy";
    public static final String IS_USING_ONLINE_WALLPAPER_FLAG = "isUsingOnLineWallpaper";
}
