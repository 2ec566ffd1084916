/*
 * Holds integer IDs of two animation resources, used in Android resource lookups.
 */
package com.telbenex.launcher.theme.base;

public final class R$anim {
    public static final int advertisement = 2130968576;
    public static final int loading_animation = 2130968577;
}
