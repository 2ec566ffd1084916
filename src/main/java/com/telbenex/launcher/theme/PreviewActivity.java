/*
 * Shows a full-screen live wallpaper preview through a GL view tree, with either an info panel or
 * a bottom bar offering store and host links. onCreate stacks a root layer, a scroll layer and a
 * content layer, then places the preview, a hidden cursor and the panel or bar on it, with an
 * optional ad layer on top. Touch events and cursor moves go to InputState as screen coordinates
 * offset by the scroll position. startScrollAnimation plays four chained animators that swing a
 * value between minus and plus a quarter of the screen width. The static flags pick the mode and
 * are read in onCreate, so they must be set before the activity starts.
 */
package com.telbenex.launcher.theme;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.cmcm.gl.render.TransformRenderItem;
import com.cmcm.gl.render.drawable.RectDrawable;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLView.OnClickListener;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.view.GLViewTreeObserver.OnGlobalLayoutListener;
import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLFrameLayout.LayoutParams;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLTextView;
import com.engine.parser.theme.InputState;
import com.cm.util.InfocPrefs;
import com.cmcm.gl.engine.util.ScreenUtils;
import com.cmcm.net.DeviceInfo;
import com.telbenex.launcher.theme.base.PreviewDialog;
import com.telbenex.launcher.theme.base.view.HighlightTextView;
import com.telbenex.launcher.theme.base.view.PreviewOverlayView;
import com.telbenex.launcher.theme.livewallpaper.CMLiveWallpaperService;
import com.telbenex.launcher.theme.livewallpaper.LiveWallpaperHelper;

public class PreviewActivity extends ThemeBaseActivity implements OnClickListener {

    /**
     * Static, so these flags are shared by every instance and must be set before onCreate;
     * simpleMode selects the info panel over the bottom bar and a plain frame over the scrollable
     * one.
     */
    public static boolean adEnabled = false;
    public static boolean simpleMode = false;
    public static boolean fullPreview = true;

    private static final String DISABLE_PREVIEW_EXTRA = "disable_preview";
    private static final int TIMEOUT_MS = 2000;
    private static final int DURATION_MS = 500;
    private static final int START_MODE = 0;
    static final int SCROLL_STEPS = 3;

    /**
     * Set just before cancel() in stopAnimation so the listeners that cancel() triggers can tell a
     * cancel from a normal end.
     */
    boolean animationCancelled;

    GLView infoPanel;
    GLView bottomBar;
    GLView scrollContainer;
    GLImageView cursorImage;

    private PreviewOverlayView overlayView;

    private GLView previewView;

    private GLTextView titleView;
    private HighlightTextView highlightText;
    private GLTextView hintText;

    private int screenWidth;
    private int screenHeight;
    /**
     * Distance of each scroll swing, screenWidth / 4; a 1080 px screen gives 270.
     */
    int quarterWidth;

    private LiveWallpaperHelper liveWallpaperHelper;

    private AdViewController adController;

    boolean paused = false;
    boolean animating = false;
    boolean dialogShown = false;
    PreviewDialog previewDialog;

    OnGlobalLayoutListener layoutListener = new PreviewLayoutListener(this);

    private AnimatorSet sequenceAnimator;

    public Handler handler = new PreviewHandler(this);

    /**
     * Returns the upper or lower branch of y = cbrt(x²) ± sqrt(1 − x²); fraction must lie in [-1,
     * 1] or sqrt yields NaN. At 0.5 the upper branch is 0.866 + 0.630 = 1.496 and the lower is
     * −0.236; at ±1 both give 1.
     */
    float computeCurve(float fraction, boolean isUp) {
        return (float) (isUp ? Math.sqrt(1.0D - Math.pow(fraction, 2.0D)) + Math.cbrt(Math.pow(fraction, 2.0D))
                : -Math.sqrt(1.0D - Math.pow(fraction, 2.0D)) + Math.cbrt(Math.pow(fraction, 2.0D)));
    }

    void moveCursor(float x, float y) {
        cursorImage.setTranslationX(x);
        // Y is negated so a positive y moves the cursor up on screen.
        cursorImage.setTranslationY(-y);
        int[] arrayOfInt = new int[2];
        this.cursorImage.getLocationOnScreen(arrayOfInt);
        // Reads the position after translating, so InputState gets the cursor's real on-screen
        // point, including its layout margins.
        InputState.updatePosition(arrayOfInt[0], arrayOfInt[1]);
    }

    private void initAdView(GLViewGroup parent) {
        adController = new AdViewController(this, "");
        // The ad view is attached before loading starts; the listener also receives the parent
        // layer.
        parent.addView(adController.getView());
        adController.load(new AdLoadListener(this, parent));
    }

    @SuppressWarnings("deprecation")
	private void initCursor(GLFrameLayout parent) {
        cursorImage = new GLImageView(this);
        cursorImage.setVisibility(View.GONE);
        cursorImage.setImageResource(R.drawable.cursor_bg);
        LayoutParams cursorParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Starts the cursor at a third of the height and two fifths of the width, for example top
        // 600 and left 432 on a 1080×1800 area.
        cursorParams.topMargin = screenHeight / 3;
        cursorParams.leftMargin = screenWidth * 2 / 5;
        parent.addView(cursorImage, cursorParams);
    }

    /**
     * Shows one of three bar variants, wires its clicks to onClick and returns the height it
     * needs; callers subtract that from screenHeight to pin the bar to the bottom. Returns 0 when
     * fullPreview is off, where the margin is 0 anyway.
     */
    private int setupBottomBar(GLView view) {
        int h;
        if (!fullPreview) {
            view.findViewById(R.id.theme_preview_bottom_bar).setVisibility(View.GONE);
            view.findViewById(R.id.ad_hint_bottom_bar).setVisibility(View.GONE);
            ((GLImageView)view.findViewById(R.id.ad_ok_bottom_bar_icon))
                    .setImageResource(R.drawable.btn_ad_install);
            GLTextView textView = (GLTextView)view.findViewById(R.id.ad_ok_bottom_bar_text);
            textView.setTextColor(0xffffffff);
            view.findViewById(R.id.ad_ok_bottom_bar).setOnClickListener(this);
            view.findViewById(R.id.ad_ok_bottom_bar_content).setOnClickListener(this);
            textView.setOnClickListener(this);
            h = 0;
        } else if (PreviewConfig.getInstance().isHostInstalled()) {
            view.findViewById(R.id.theme_preview_bottom_bar).setVisibility(View.GONE);
            view.findViewById(R.id.ad_ok_bottom_bar).setVisibility(View.GONE);
            GLView adLayout = view.findViewById(R.id.ad_hint_bottom_bar);
            adLayout.setVisibility(View.VISIBLE);
            adLayout.setOnClickListener(this);
            view.findViewById(R.id.ad_ok_bottom_bar_content).setOnClickListener(this);
            ((GLTextView)view.findViewById(R.id.ad_ok_bottom_bar_text))
                    .setOnClickListener(this);
            h = getResources().getDimensionPixelSize(R.dimen.preview_max_status_bar_margin)
                    + getResources().getDimensionPixelSize(R.dimen.preview_bar_margin) * 2;
        } else {
            view.findViewById(R.id.ad_hint_bottom_bar).setVisibility(View.GONE);
            view.findViewById(R.id.ad_ok_bottom_bar).setVisibility(View.GONE);
            view.findViewById(R.id.theme_preview_bottom_bar).setVisibility(View.VISIBLE);
            view.findViewById(R.id.preview_set_button).setOnClickListener(this);
            view.findViewById(R.id.ad_ok_bottom_bar_content).setOnClickListener(this);
            ((GLTextView)view.findViewById(R.id.ad_ok_bottom_bar_text))
                    .setOnClickListener(this);
            h = getResources().getDimensionPixelSize(R.dimen.preview_max_status_bar_margin)
                    + (getResources().getDimensionPixelSize(R.dimen.preview_bar_margin)
                    + getResources().getDimensionPixelSize(R.dimen.preview_button_height));
        }
        return h;
    }

    private void initInfoPanel(GLFrameLayout parent) {
        infoPanel = LayoutInflater.from(this).inflate(R.layout.preview_info_panel, null);
        infoPanel.setVisibility(View.GONE);
        LayoutParams panelParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        parent.addView(infoPanel, panelParams);
        titleView = (GLTextView)infoPanel.findViewById(R.id.preview_info_title);
        highlightText = (HighlightTextView)infoPanel.findViewById(R.id.preview_info_title_2);
        hintText = (GLTextView)infoPanel.findViewById(R.id.preview_info_hint);
        titleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        titleView.setOnClickListener(this);
        highlightText.setOnClickListener(this);
        infoPanel.setBackground(
                new RectDrawable(0xaa000000, 0x55000000, 0, 90.0F));
        // The panel's title and hint fields have to be assigned above before this call, which
        // writes to them.
        setHintVisible(PreviewConfig.getInstance().isEnabled());
    }

    /**
     * Builds the store link whose referrer source differs per clicked control, with the app
     * channel id appended; any id not listed gets the generic source.
     */
    private String buildStoreUrl(int id) {
        String suffix = InfocPrefs.getInstance(this).getAppChannelId();
        String link;
        switch (id) {
            case R.id.preview_set_button:
                link = "https://play.google.com/store/apps/details?id=hd.backgrounds.wallpapers.theme&referrer=utm_source%3Dlivewp_bt_"
                        + suffix;
                break;
            case R.id.ad_ok_bottom_bar_text:
                link = "https://play.google.com/store/apps/details?id=hd.backgrounds.wallpapers.theme&referrer=utm_source%3Dlivewp_mo_"
                        + suffix;
                break;
            case R.id.ad_ok_bottom_bar_content:
                link = "https://play.google.com/store/apps/details?id=hd.backgrounds.wallpapers.theme&referrer=utm_source%3Dlivewp_co_"
                        + suffix;
                break;
            default:
                link = "https://play.google.com/store/apps/details?id=hd.backgrounds.wallpapers.theme&referrer=utm_source%3Dlivewp_"
                        + suffix;
                break;
        }
        return link;
    }

    @SuppressWarnings("deprecation")
	private void initBottomBar(GLFrameLayout parent) {
        bottomBar = LayoutInflater.from(this).inflate(R.layout.preview_bottom_bar, null);
        int h = setupBottomBar(bottomBar);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // With fullPreview, the top margin places the bar at the bottom, for example 1800 − 300 =
        // 1500.
        params.topMargin = fullPreview ? (screenHeight - h) : 0;
        parent.addView(bottomBar, params);
    }

    // Eligible when the last character of the device id is one of the listed ones
    private boolean isEligibleUser() {
        String id = DeviceInfo.getAndroidId();
        // A null or empty id is never eligible; the last character is lowercased before the
        // lookup.
        if (!TextUtils.isEmpty(id)) {
            int l = id.length();
            if (("23689abd").indexOf(id.toLowerCase()
                    .substring(l - 1, l)) >= 0) {
                return true;
            }
        }
        return false;
    }

    final void fadeOutCursor() {
        // Ends an active touch at the cursor's current point so InputState is not left mid-touch
        // while the cursor fades.
        if (InputState.isTouching()) {
            int[] location = new int[2];
            cursorImage.getLocationOnScreen(location);
            InputState.endTouch(location[0], location[1]);
        }
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(200);
        // Keeps the cursor at zero alpha after the 200 ms fade rather than snapping back to
        // visible.
        anim.setFillAfter(true);
        cursorImage.startAnimation(anim);
    }

    private void stopAnimation() {
        // Cancels only when the set is actually in progress, so a later start is not marked as
        // cancelled by a stop that did nothing.
        if (sequenceAnimator != null
                && (sequenceAnimator.isStarted() || sequenceAnimator.isRunning())) {
            animationCancelled = true;
            sequenceAnimator.cancel();
        }
    }

    void showDialog() {
        dialogShown = true;
        PreviewDialog dialog = new PreviewDialog(this);
        previewDialog = dialog;
        dialog.setContentView(R.layout.preview_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.dialog_close).setOnClickListener(
                new DialogCloseListener(this));
        dialog.findViewById(R.id.dialog_set_button).setOnClickListener(
                new DialogConfirmListener(this));
        // Size the dialog to 90% of the screen width, keeping the background's aspect ratio
        Drawable dialogBg = (Drawable) this.getResources().getDrawable(R.drawable.bg_dlg);
        int w = dialogBg.getIntrinsicWidth();
        int h = dialogBg.getIntrinsicHeight();
        int dw = (int) (getResources().getDisplayMetrics().widthPixels * 0.9F);
        // Height scales with the chosen width; a 600×400 background on a 1080 px screen gives dw
        // 972 and dh 400 × 972 / 600 = 648. The multiplication comes first so integer division
        // does not truncate the ratio to 1.
        int dh = h * dw / w;
        View dv = dialog.findViewById(R.id.dialog_layout);
        ViewGroup.LayoutParams dp = dv.getLayoutParams();
        dp.width = dw;
        dp.height = dh;
        dv.setLayoutParams(dp);
        View closeButton = dialog.findViewById(R.id.dialog_close);
        // The close button is scaled by the same factor, 1.62 in that example, so it keeps its
        // size relative to the dialog.
        float ss = (float) dw / (float) w;
        closeButton.setScaleX(ss);
        closeButton.setScaleY(ss);
        dialog.show();
    }

    private void showOverlay() {
        // The overlay is created only when the config asks for it, and attached only if the scroll
        // container exists; a detached overlay is treated as closed by onKeyDown.
        if (PreviewConfig.getInstance().shouldShowOverlay()) {
            overlayView = new PreviewOverlayView(this);
            if (scrollContainer != null) {
                ((GLFrameLayout)scrollContainer).addView(overlayView);
            }
        }
    }

    private void hideOverlay() {
        if (overlayView != null && overlayView.getParent() != null && scrollContainer != null) {
            ((GLFrameLayout)scrollContainer).removeView(overlayView);
        }
        // Cleared even when nothing was attached, so the next back press exits instead of trying
        // to close it.
        overlayView = null;
    }

    @Override
    protected void showTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    @Override
    protected void setHintVisible(boolean b) {
        // When true, the hint is hidden, the touch title is shown and the highlighted text
        // appears; when false, the reverse.
        hintText.setVisibility(b ? View.GONE : View.VISIBLE);
        showTitle(b ? R.string.instructor_title_touch : R.string.instructor_title);
        highlightText.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void startScrollAnimation(final int loop) {
        // Loop value 0 is refused while a sequence is running; any other value restarts even
        // mid-animation and replaces sequenceAnimator.
        if (START_MODE == loop && animating) {
            return;
        }
        animating = true;
        // First step goes 0 to −quarterWidth after a 500 ms delay; the next three run back to 0,
        // out to +quarterWidth and back to 0, 500 ms each, so one pass takes 2.5 s.
        ValueAnimator a = ValueAnimator.ofFloat(0, -quarterWidth);
        a.setStartDelay(DURATION_MS);
        a.setDuration(DURATION_MS);
        a.addListener(new ScrollStartListener(this));
        a.addUpdateListener(new ScrollUpdateListener(this));

        ValueAnimator b = ValueAnimator.ofFloat(-quarterWidth, 0);
        b.setStartDelay(0);
        b.setDuration(DURATION_MS);
        b.addUpdateListener(new ScrollReturnUpdateListener(this));

        ValueAnimator c = ValueAnimator.ofFloat(0, quarterWidth);
        c.setStartDelay(0);
        c.setDuration(DURATION_MS);
        c.addUpdateListener(new ScrollRightUpdateListener(this));

        ValueAnimator d = ValueAnimator.ofFloat(quarterWidth, 0);
        d.setStartDelay(0);
        d.setDuration(DURATION_MS);
        d.addListener(new ScrollEndListener(this));
        d.addUpdateListener(new ScrollFinishUpdateListener(this));

        sequenceAnimator = new AnimatorSet();
        sequenceAnimator.playSequentially(a, b, c, d);
        // Receives the loop value so the sequence-level listener can decide what happens after the
        // final step.
        sequenceAnimator.addListener(new ScrollSequenceListener(this, loop));
        sequenceAnimator.start();
    }

    @Override
    protected void refreshBottomBar(boolean statusBarVisible) {
        if (bottomBar != null) {
            int h = setupBottomBar(bottomBar);
            LayoutParams params = (LayoutParams) bottomBar.getLayoutParams();
            // Recomputes the bar height because setupBottomBar can pick a different variant when
            // the host-installed state or fullPreview has changed.
            params.topMargin = fullPreview ? (screenHeight - h) : 0;
            bottomBar.requestLayout();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cmgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cmgr.getActiveNetworkInfo();
        // No active network counts as unavailable; a connecting network counts as available.
        if (info == null) return false;
        else return info.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(GLView v) {
        switch (v.getId()) {
            case R.id.preview_info_title_2:
                showOverlay();
                PreviewConfig.getInstance().applyWallpaper(this);
                break;
            case R.id.preview_set_button:
                // Each store-related control reports the click with its own code, then opens a URL
                // carrying its own referrer.
                PreviewConfig.getInstance().reportClick(20);
                DeviceInfo.openUrl(buildStoreUrl(R.id.preview_set_button),
                        this);
                break;
            case R.id.ad_hint_bottom_bar:
            case R.id.ad_ok_bottom_bar:
                // Tapping either ad hint bar only turns the preview config off.
                PreviewConfig.getInstance().setEnabled(false);
                break;
            case R.id.ad_ok_bottom_bar_text:
                PreviewConfig.getInstance().reportClick(22);
                // When the host app is installed it is opened directly; otherwise the store page
                // is opened.
                if (PreviewConfig.getInstance().isHostInstalled()) {
                    PreviewConfig.getInstance().openHost(this);
                } else {
                    DeviceInfo.openUrl(buildStoreUrl(R.id.ad_ok_bottom_bar_text),
                            this);
                }
                break;
            case R.id.ad_ok_bottom_bar_content:
                PreviewConfig.getInstance().reportClick(21);
                if (PreviewConfig.getInstance().isHostInstalled()) {
                    PreviewConfig.getInstance().openHost(this);
                } else {
                    DeviceInfo.openUrl(buildStoreUrl(R.id.ad_ok_bottom_bar_content),
                            this);
                }
                break;
            default:
                // Any other click re-enables the config only in simple mode.
                if (simpleMode) {
                    PreviewConfig.getInstance().setEnabled(true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // The preview height leaves out the status bar, and the bottom bar margins are measured
        // against it.
        screenHeight = metrics.heightPixels - ScreenUtils.getStatusBarHeight(this);
        quarterWidth = screenWidth / 4;
        GLFrameLayout rootLayer = new GLFrameLayout(this);
        GLViewGroup scrollLayer = null;
        // Simple mode uses a plain frame that does not scroll; otherwise the scrollable layer is
        // used with its scroll bar hidden.
        if (simpleMode) {
            scrollLayer = new GLFrameLayout(this);
        } else {
            scrollLayer = new ScrollableFrameLayout(this, this);
            scrollLayer.setVerticalScrollBarEnabled(false);
        }
        scrollContainer = scrollLayer;
        GLFrameLayout contentLayer = new GLFrameLayout(this);
        scrollLayer.addView(contentLayer);
        Intent intent = getIntent();
        // The disable extra turns off the preview and finishes at once with no transition; the
        // view fields set below stay null on this path.
        if (intent != null && intent.getBooleanExtra(DISABLE_PREVIEW_EXTRA, false)) {
            PreviewConfig.getInstance().disablePreview();
            this.overridePendingTransition(0, 0);
            finish();
        } else {
            animating = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rootLayer.addView(scrollLayer);
            setGLContentView(rootLayer);
            liveWallpaperHelper = new LiveWallpaperHelper(this, true);
            TransformRenderItem renderer = new TransformRenderItem();
            renderer.setTarget(liveWallpaperHelper);
            // The renderer takes the wallpaper helper as its target and is drawn inside the
            // preview view, which fills the content layer at screenWidth × screenHeight.
            renderer.setMode(1);
            previewView = new PreviewGLView(this, this, renderer);
            LayoutParams previewParams = new LayoutParams(screenWidth, screenHeight);
            contentLayer.addView(previewView, previewParams);
            // The cursor is added after the preview so it draws on top of it.
            initCursor(contentLayer);
            if (simpleMode) {
                initInfoPanel(contentLayer);
            } else {
                initBottomBar(contentLayer);
            }
            // The layout listener is registered only after the whole tree is built.
            scrollLayer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            CMLiveWallpaperService.registerScreenReceiver(this);
            // The ad layer is added to the root after the scroll layer, so it sits above all
            // preview content.
            if (adEnabled && isEligibleUser() && isNetworkAvailable()) {
                GLFrameLayout adLayer = new GLFrameLayout(this);
                rootLayer.addView(adLayer);
                initAdView(adLayer);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (liveWallpaperHelper != null) {
            liveWallpaperHelper.release();
        }
        if (handler != null) {
            // A null token removes every pending message and callback, so nothing posted runs
            // after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // Only the first back event counts; repeats and all other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back closes an attached overlay first; only when none is showing does it leave the
            // preview.
            if (overlayView != null && overlayView.getParent() != null) {
                hideOverlay();
            } else {
                this.exitPreview();
            }
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Invalidates so the preview redraws with the new paused state.
        previewView.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOverlay();
        paused = false;
        previewView.invalidate();
    }

    @Override
    protected void onStop() {
        // The animation is stopped before super.onStop, and the overlay is removed after it.
        stopAnimation();
        super.onStop();
        hideOverlay();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int y = 0;
        int action = event.getAction();

        if (scrollContainer != null) {
            // The scroll offset is added to raw Y so InputState receives coordinates within the
            // scrolled content.
            y = scrollContainer.getScrollY();
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch cancels the automatic scroll sequence.
            stopAnimation();
            InputState.startTouch((int) event.getRawX(), y + (int) event.getRawY());
            InputState.setMoved(true);
        } else if (action == MotionEvent.ACTION_UP) {
            InputState.endTouch((int) event.getRawX(), y + (int) event.getRawY());
            InputState.setMoved(false);
        } else if (action == MotionEvent.ACTION_MOVE){
            InputState.updatePosition((int) event.getRawX(), y + (int) event.getRawY());
        }
        return super.onTouchEvent(event);
    }
}
