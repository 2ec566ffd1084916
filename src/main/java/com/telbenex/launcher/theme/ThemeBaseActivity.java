package com.telbenex.launcher.theme;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.view.GLView;

/**
 * Activity whose content is a GL view tree: the GL engine's surface is the window content and
 * the engine draws the tree on it. Subclasses get the hooks of the preview screen.
 */
public class ThemeBaseActivity extends Activity {

    protected GLEngine glEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glEngine = GLEngine.create(this, false);
    }

    // the engine's surface becomes the content, the GL tree is drawn on it
    public void setGLContentView(GLView view) {
        setContentView(glEngine.getRootLayout());
        glEngine.setView(view);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                refreshBottomBar((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
            }
        });
    }

    protected void showTitle(int resId) {
    }

    protected void setHintVisible(boolean b) {
    }

    // the status bar was shown or hidden: the bars at the bottom move
    protected void refreshBottomBar(boolean statusBarVisible) {
    }

    protected void exitPreview() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glEngine.markResumed();
        glEngine.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        glEngine.markPaused();
        glEngine.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        glEngine.onDestroy();
        glEngine.destroy();
    }
}
