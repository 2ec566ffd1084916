/*
 * Holds integer IDs of layout resources for screens, dialogs and banners. The values skip numbers,
 * so each ID must be referenced by its constant rather than derived from another.
 */
package com.telbenex.launcher.theme.base;

public final class R$layout {
    public static final int activity_picks_browser = 2130903041;
    public static final int activity_picks_loading = 2130903042;
    public static final int cm_activity_incentive_video = 2130903044;
    public static final int cm_activity_new_screen_video = 2130903045;
    public static final int cm_activity_picks_interstitial = 2130903046;
    public static final int cm_activity_video_detail = 2130903047;
    public static final int cm_splash_time = 2130903048;
    public static final int cm_vast_ad_layout = 2130903049;
    public static final int cm_vast_small_view = 2130903050;
    public static final int gps_dialog = 2130903055;
    public static final int origin_picks_banner_mid = 2130903057;
    public static final int origin_picks_banner_smail = 2130903058;
}
