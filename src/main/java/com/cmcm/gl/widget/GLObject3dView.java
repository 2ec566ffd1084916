package com.cmcm.gl.widget;

/**
 * Holder of the lifecycle contract of 3D widgets placed in the GL view tree.
 */
public class GLObject3dView {

    public interface IObject3dView {
        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        void onRemove();

        void onPageBeginMoving();

        void onPageChange();

        void onPageEndMoving();
    }
}
