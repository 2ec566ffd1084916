/*
 * Three layout mode codes, numbered 0, 1 and 2.
 */
package com.engine.parser.theme;

public interface LayoutModeConstants {
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;
}
