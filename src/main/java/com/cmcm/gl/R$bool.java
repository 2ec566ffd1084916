/*
 * Exposes one int constant named for a boolean setting.
 */
package com.cmcm.gl;

public final class R$bool {

    public static final int config_windowIsRound;

    static {
        // Assigned here, not at declaration, so callers read it at runtime instead of inlining it.
        config_windowIsRound = 2131165184;
    }
}
