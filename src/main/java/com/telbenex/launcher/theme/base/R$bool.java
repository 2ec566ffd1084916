/*
 * Holds the integer ID of one boolean resource for Android resource lookups.
 */
package com.telbenex.launcher.theme.base;

public final class R$bool {
    public static final int config_windowIsRound = 2131165184;
}
