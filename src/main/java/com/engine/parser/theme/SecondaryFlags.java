package com.engine.parser.theme;

/**
 * Flags raised while a theme is loaded.
 */
public class SecondaryFlags {

    /** Set when a script handles onTouchMove: touches must be followed while moving. */
    public static boolean secondaryEnabled;
}
