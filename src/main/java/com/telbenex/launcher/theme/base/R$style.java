/*
 * Holds integer IDs of style and theme resources, numbered consecutively in declaration order, for
 * use wherever Android expects a style reference.
 */
package com.telbenex.launcher.theme.base;

public final class R$style {
    public static final int AppTheme = 2131296256;
    public static final int SmartDialogStyle = 2131296257;
    public static final int Widget_GifMoviewView = 2131296258;
    public static final int cm_interstital = 2131296259;
    public static final int video_load_more_btn_style = 2131296260;
}
