package com.cmcm.gl.view;

import java.util.ArrayList;

/**
 * Listeners of a view tree, told after each layout pass.
 */
public final class GLViewTreeObserver {

    public interface OnGlobalLayoutListener {
        void onGlobalLayout();
    }

    private ArrayList<OnGlobalLayoutListener> globalLayoutListeners = new ArrayList<OnGlobalLayoutListener>();

    public void addOnGlobalLayoutListener(OnGlobalLayoutListener listener) {
        globalLayoutListeners.add(listener);
    }

    public void removeOnGlobalLayoutListener(OnGlobalLayoutListener listener) {
        globalLayoutListeners.remove(listener);
    }

    // takes over the listeners added while the view was not attached
    void merge(GLViewTreeObserver observer) {
        globalLayoutListeners.addAll(observer.globalLayoutListeners);
        observer.globalLayoutListeners.clear();
    }

    void dispatchOnGlobalLayout() {
        // a copy: listeners may remove themselves
        ArrayList<OnGlobalLayoutListener> listeners = new ArrayList<OnGlobalLayoutListener>(globalLayoutListeners);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onGlobalLayout();
        }
    }
}
