package com.cmcm.gl.engine.c3dengine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;

public class BitmapResourceLoader {

    /**
     * Decodes a drawable resource at its own size (no density scaling).
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Size and type of a drawable resource without decoding its pixels.
     */
    public static BitmapFactory.Options readBounds(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return options;
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Adds the quad a-b-c-d to the faces as the triangles a-b-c and a-c-d.
     */
    public static void addQuad(SceneObject object, int a, int b, int c, int d) {
        object.faces().addTriangle((short) a, (short) b, (short) c);
        object.faces().addTriangle((short) a, (short) c, (short) d);
    }

    /**
     * The touch position in scene coordinates.
     */
    public static float[] getTouchPoint(MotionEvent event) {
        return toWorld(event.getX(), event.getY());
    }

    /**
     * Maps a screen pixel to scene coordinates: origin at the centre, y up, scaled so the screen
     * edges lie at +-screenScaleX / +-screenScaleY.
     */
    public static float[] toWorld(float x, float y) {
        float sceneX = (x / ScreenMetrics.width * 2.0f - 1.0f) * ScreenMetrics.screenScaleX;
        float sceneY = (1.0f - y / ScreenMetrics.height * 2.0f) * ScreenMetrics.screenScaleY;
        return new float[]{sceneX, sceneY};
    }
}
