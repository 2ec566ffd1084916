/*
 * Collects per-frame render statistics into static counters and, once enabled, shows them in a
 * text view laid over the engine's root layout. The renderer calls onFrameStart, markGlStart and
 * onFrameEnd around each frame, and calls markUiStart and updateOverlayText while drawing the view
 * tree; onFrameStart zeroes the per-frame counters. handleKey cycles the display mode, which
 * decides whether the overlay is attached, which sections its text holds and whether onFrameEnd
 * paints a grid of recorded command textures. All state is static, so every caller shares one
 * overlay and one set of counters.
 */
package com.cmcm.gl.engine.renderer;

import android.view.Gravity;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.assist.AssistBitmap;
import com.cmcm.gl.engine.assist.ShapeDrawer;
import com.cmcm.gl.engine.framebuffer.FrameBufferManager;
import com.cmcm.gl.engine.texture.TextureManager;
import com.cmcm.gl.engine.util.EngineLog;

import java.util.ArrayList;

public class DebugOverlay {
    /**
     * Modes advance in order from 0 to 4 and wrap back to 0; the overlay is attached only in LOG,
     * COUNT and TRACE.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_LOG = 1;
    public static final int MODE_COUNT = 2;
    public static final int MODE_TRACE = 3;
    public static final int MODE_ALL = 4;
    private static TextView overlayView;
    private static FrameLayout.LayoutParams overlayParams;
    private static long frameStartNanos;
    private static boolean enabled = false;
    private static boolean logViews = false;
    private static boolean logCommands = false;
    private static boolean showExtra = true;

    private static long uiStartTime;
    /**
     * Milliseconds from onFrameStart, and from markGlStart, to onFrameEnd of the last enabled
     * frame; both keep their last value while disabled.
     */
    public static long totalTime;
    public static long glTime;
    private static long glStartTime;

    public static int rnDrawCount = 0;
    public static int drawCount = 0;
    public static int nodeCount = 0;
    public static int object3dCount = 0;
    public static int clipCount = 0;
    public static int matrixCount = 0;
    public static int vMatrixCount = 0;
    public static int sMatrixCount = 0;
    public static int areaCount = 0;
    public static int twoSideCount = 0;
    public static int cClipCount = 0;
    /**
     * These six counters are never cleared by resetCounters, so they keep accumulating across
     * frames.
     */
    public static int displayListCount = 0;
    public static int modelContextCount = 0;
    public static int npContextCount = 0;
    public static int clipContextCount = 0;
    public static int commandContextCount = 0;
    public static int rnContextCount = 0;

    /**
     * viewLog and commandLog hold pooled CounterEntry records, at most one per name; commandSizes
     * holds boxed command types and is filled and cleared only in MODE_LOG.
     */
    private static ArrayList viewLog = new ArrayList();
    private static ArrayList commandLog = new ArrayList();
    private static ArrayList commandSizes = new ArrayList();
    private static ArrayList spareEntries = new ArrayList();
    public static int mode = 0;

    /**
     * Only key code 25 acts, and only while enabled. From TRACE (3) one press goes to ALL (4) and
     * hides the overlay, the next wraps to IDLE (0) and stays hidden, and the next shows it in
     * LOG.
     */
    public static void handleKey(int keyCode) {
        if (enabled && keyCode == 25) {
            mode = mode + 1;
            if (mode > 4) {
                mode = MODE_IDLE;
            }

            if (mode == MODE_ALL || mode == MODE_IDLE) {
                hideOverlay();
            } else {
                showOverlay();
            }

        }
    }

    public static void countCommand(String type) {
        if (enabled) {
            recordCommandSize(type, 0, 0);
            drawCount++;
        }

    }

    public static void countCommandSize(String type, int w, int h) {
        if (enabled) {
            recordCommandSize(type, w, h);
            drawCount++;
        }

    }

    /**
     * In LOG mode the command type is also queued for the texture grid painted by onFrameEnd, then
     * the call is counted like countCommandSize.
     */
    public static void countSizedCommand(String type, int commandType, int w, int h) {
        if (enabled) {
            if (mode == MODE_LOG) {
                commandSizes.add(Integer.valueOf(commandType));
            }

            countCommandSize(type, w, h);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Creates the overlay view once with the engine context, wrap-content size and bottom gravity,
     * but does not attach it; attaching happens when handleKey moves into a visible mode. Later
     * enable calls reuse the same view.
     */
    public static void enable() {
        if (!enabled) {
            enabled = true;

            if (overlayView == null) {
                overlayView = new TextView(GLEngine.getInstance().getContext());
                overlayParams = new android.widget.FrameLayout.LayoutParams(-2, -2);
                overlayParams.bottomMargin = 250;
                overlayParams.gravity = Gravity.BOTTOM;

                overlayView.setText("Debug Test");

                overlayView.setSingleLine(false);
                overlayView.setBackgroundColor(-872415232);
                overlayView.setTextSize(7);
            }

        }
    }

    /**
     * Linear search by name: a repeat bumps the existing entry, while a new name takes a pooled
     * entry with count 1, so each name appears at most once per frame.
     */
    private static void recordViewType(String type) {
        if (logViews) {
            for (int i = 0; i < viewLog.size(); i++) {
                CounterEntry entry = (CounterEntry) viewLog.get(i);

                if (entry.name.equals(type)) {
                    entry.count++;
                    return;
                }
            }

            CounterEntry ce2 = CounterEntry.obtain();
            ce2.name = type;
            ce2.count = 1;
            viewLog.add(ce2);
        }
    }

    /**
     * Uses the same merge as recordViewType and also appends the size text to the entry's log.
     * Calling twice with type "img" at 10x20 gives count 2 and log "w:10 h:20   w:10 h:20   ".
     */
    private static void recordCommandSize(String type, int w, int h) {
        if (logCommands) {
            for (int i = 0; i < commandLog.size(); i++) {
                CounterEntry entry = (CounterEntry) commandLog.get(i);

                if (entry.name.equals(type)) {
                    entry.count++;
                    entry.log = entry.log + "w:" + w + " h:" + h + "   ";
                    return;
                }
            }

            CounterEntry ce2 = CounterEntry.obtain();
            ce2.name = type;
            ce2.count = 1;
            ce2.log = "w:" + w + " h:" + h + "   ";
            commandLog.add(ce2);
        }
    }

    public static void disable() {
        if (enabled) {
            enabled = false;
            hideOverlay();
        }
    }

    public static void onFrameStart() {
        if (enabled) {
            resetCounters();
            frameStartNanos = System.currentTimeMillis();
        }
    }

    public static void markGlStart() {
        if (enabled) {
            glStartTime = System.currentTimeMillis();
        }
    }

    /**
     * totalTime and glTime are measured up to now. logCounters runs here, before the next
     * onFrameStart recycles the entries.
     */
    public static void onFrameEnd() {
        if (enabled) {
            totalTime = System.currentTimeMillis() - frameStartNanos;
            glTime = System.currentTimeMillis() - glStartTime;
            logCounters();

            if (mode == MODE_LOG) {
                int n = commandSizes.size();
                // Ceiling division into rows of 15: n=32 gives 2 full rows plus a remainder of 2,
                // so rows=3 and h=3*40+40=160.
                int rows = n / 15;

                if (n % 15 != 0) {
                    ++rows;
                }

                int i = -587202560;
                int y = 100;
                float depth = 0.0F;
                int w = 640;
                float h = rows * 40 + 40;

                ShapeDrawer.drawShape(i, depth, y, w, h + 100);

                // Each command is drawn 40 by 40 at x=40k+20, y=40j+120. The break ends the last,
                // partial row once all n entries are drawn, so with n=32 index 31 is the final
                // one.
                for (int j = 0; j < rows; ++j) {
                    for (int k = 0; k < 15; ++k) {
                        int ind = j * 15 + k;
                        if (ind > n - 1) {
                            break;
                        }

                        int command = ((Integer) commandSizes.get(ind)).intValue();

                        AssistBitmap.drawTexture(command, 40, 40, 40 * k + 20, 40 * j + 100 + 20);
                    }
                }

                // Clearing here keeps the grid to the commands queued since the previous frame
                // end.
                commandSizes.clear();
            }
        }
    }

    public static void countClip() {
        if (enabled) {
            clipCount++;
        }
    }

    public static void count3dObject() {
        if (enabled) {
            object3dCount++;
        }
    }

    public static void countArea() {
        if (enabled) {
            areaCount++;
        }
    }

    public static void count2Side() {
        if (enabled) {
            twoSideCount++;
        }
    }

    /**
     * These four counters increment whether or not the overlay is enabled, though resetCounters
     * only zeroes them on enabled frames.
     */
    public static void countMatrix() {
        matrixCount++;
    }

    public static void countVMatrix() {
        vMatrixCount++;
    }

    public static void countSMatrix() {
        sMatrixCount++;
    }

    public static void countNode() {
        nodeCount++;
    }

    public static void markUiStart() {
        if (enabled) {
            uiStartTime = System.currentTimeMillis();
        }
    }

    /**
     * LOG and COUNT show performance, draw, gc, optional framebuffer info and texture info; TRACE
     * shows only the first three; IDLE and ALL leave the text unchanged. overlayView is non-null
     * here because enable created it.
     */
    public static void updateOverlayText() {
        if (enabled) {
            String s;

            if (mode != MODE_LOG && mode != MODE_COUNT) {
                if (mode == MODE_TRACE) {
                    s = "=========== CMEngine version: 1.2.6.0 ===========";
                    s = s + buildPerformanceText();
                    s = s + buildDrawText();
                    s = s + buildGcText();
                    overlayView.setText(s);
                }
            } else {
                s = "=========== CMEngine version: 1.2.6.0 ===========";
                s = s + buildPerformanceText();
                s = s + buildDrawText();
                s = s + buildGcText();

                if (showExtra) {
                    s = s + FrameBufferManager.getDebugInfo();
                }

                s = s + TextureManager.getDebugInfo();

                overlayView.setText(s);
            }

        }
    }

    public static String buildPerformanceText() {
        String log = "--performance--" + "\n";

        // uiTime runs from markUiStart to the moment this text is built, not to the frame end.
        log = log + "  fps:" + EngineRenderer.roundedFps + "  totalTime:" + totalTime + "  glTime:" + glTime
            + "  uiTime:" + (System.currentTimeMillis() - uiStartTime) + "\n";

        return log;
    }

    public static String buildGcText() {
        String log = "--gc--" + "\n";

        log =
            log
                + ("  displayList:" + displayListCount + "  modelContext:" + modelContextCount + "  npContext:" + npContextCount
                + "  clipContext:" + clipContextCount + "  commandContext:" + commandContextCount + "  rnContext:" + rnContextCount + "\n");
        return log;
    }

    /**
     * Detaches first so addView never gets a view that already has a parent; the root is cast to
     * FrameLayout to match the stored layout params.
     */
    private static void showOverlay() {
        hideOverlay();

        FrameLayout root = (FrameLayout) GLEngine.getInstance().getRootLayout();
        root.addView(overlayView, overlayParams);
    }

    /**
     * Does nothing if the view was never created or is not attached.
     */
    private static void hideOverlay() {
        if (overlayView != null) {
            ViewParent parent = overlayView.getParent();

            if (parent != null) {
                FrameLayout root = (FrameLayout) overlayView.getParent();
                root.removeView(overlayView);
            }

        }
    }

    private static void logCounters() {
        int i;
        CounterEntry ce2;

        if (logViews) {
            for (i = 0; i < viewLog.size(); i++) {
                ce2 = (CounterEntry) viewLog.get(i);
                EngineLog.log("GLRendererCounter", "---Type View:" + ce2.name + "  times:" + ce2.count);
            }
        }

        if (logCommands) {
            for (i = 0; i < commandLog.size(); i++) {
                ce2 = (CounterEntry) commandLog.get(i);
                EngineLog.log("GLRendererCounter", "---Type Command:" + ce2.name + "  times:" + ce2.count + "  log:" + ce2.log);
            }

        }
    }

    /**
     * Entries go back to the pool before the lists are cleared, since clear drops the only
     * references to them.
     */
    private static void resetCounters() {
        areaCount = 0;
        rnDrawCount = 0;
        drawCount = 0;
        nodeCount = 0;
        object3dCount = 0;
        clipCount = 0;
        cClipCount = 0;
        twoSideCount = 0;
        matrixCount = 0;
        vMatrixCount = 0;
        sMatrixCount = 0;

        int i;

        for (i = 0; i < viewLog.size(); i++) {
            CounterEntry.recycle((CounterEntry) viewLog.get(i));
        }

        for (i = 0; i < commandLog.size(); i++) {
            CounterEntry.recycle((CounterEntry) commandLog.get(i));
        }

        viewLog.clear();
        commandLog.clear();
    }

    private static String buildDrawText() {
        String s = "--draw--" + "\n";

        s = s + ("  draw counter rn: " + rnDrawCount + "  draw: " + drawCount + "  3dobj: " + object3dCount
            + "  area: " + areaCount + "  2side: " + twoSideCount + "   matrix: " + matrixCount + "  smatrix: " + sMatrixCount
            + "  vmatrix: " + vMatrixCount + " " + "\n");
        s = s + ("  clip: " + clipCount + "  cclip: " + cClipCount + " " + "\n");
        return s;
    }
}
