/*
 * Callback interface that receives each MotionEvent GLTouchEngine forwards.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.view.MotionEvent;

/**
 * 触摸事件监听器
 */
public interface TouchListener {
    public void onTouch(MotionEvent event);
}
