/*
 * Holds integer IDs of dimension resources, which callers pass to Android resource calls to read
 * sizes.
 */
package com.telbenex.launcher.theme.base;

public final class R$dimen {
    public static final int config_prefDialogWidth = 2131230720;
    public static final int dialog_choice_item_height = 2131230721;
    public static final int fast_scroller_minimum_touch_target = 2131230722;
    /**
     * This value jumps ahead of the consecutive entries above, so IDs here can't be computed from
     * their neighbours.
     */
    public static final int workspace_margin_top = 2131230727;
}
