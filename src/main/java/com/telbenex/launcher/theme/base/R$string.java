/*
 * Holds integer IDs of string resources. The values do not follow declaration order, because
 * app_name is highest though listed first, so no ID should be inferred from its position here.
 */
package com.telbenex.launcher.theme.base;

public final class R$string {
    public static final int app_name = 2131099687;
    public static final int cancel = 2131099678;
    public static final int download = 2131099679;
    public static final int downloading = 2131099680;
    public static final int gps_prompt_context = 2131099681;
    public static final int gps_prompt_title = 2131099682;
    public static final int interstitial_default_button_text = 2131099683;
    public static final int learn_more_text = 2131099684;
    public static final int vast_model_title = 2131099685;
    public static final int vast_wifi_text = 2131099686;
}
