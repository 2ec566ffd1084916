/*
 * Renders a white antialiased circle or oval of a given float size into a bitmap sized to the
 * rounded-up dimensions. It uploads the bitmap when the handle reports state 0. The constructor
 * fixes the size, update draws and uploads, and matchesSize lets OvalCache reuse an instance.
 */
package com.cmcm.gl.engine.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cmcm.gl.engine.math.TextureHandle;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.texture.TextureManager;

public class OvalTexture extends RenewableTexture {
    /**
     * These are static and shared by every instance, and update overwrites them each time it
     * draws.
     */
    private static RectF tmpRect;
    private static Paint paint;

    static {
        OvalTexture.tmpRect = new RectF();
        OvalTexture.paint = new Paint();
    }

    private int bitmapWidth;
    private int bitmapHeight;
    private float height2;
    private float radius;
    private float width2;

    public OvalTexture(float a_w, float a_h) {
        super(0, new TextureHandle(0, true));

        this.width2 = a_w;
        this.height2 = a_h;
        // Rounding up keeps the whole shape inside the bitmap: 10.3 by 5.5 gives an 11 by 6
        // bitmap.
        this.bitmapWidth = ((int)Math.ceil(a_w));
        this.bitmapHeight = ((int)Math.ceil(a_h));

        // The radius is set only when the sides are equal. Otherwise it stays 0, and update takes
        // the oval branch, which does not use it.
        if (this.width2 == this.height2) {
            this.radius = this.width2 / 2.0f;
        }

        this.setWidth(this.bitmapWidth);
        this.setHeight(this.bitmapHeight);
    }

    @Override
    public void update() {
        // Only state 0 triggers drawing and upload; any other state makes update do nothing.
        if (this.handle.getState() == 0) { 
            Bitmap bitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // -1 is the packed ARGB int with every bit set, which is opaque white.
            OvalTexture.paint.setColor(-1);
            OvalTexture.paint.setAntiAlias(true);

            if (this.width2 == this.height2) {
                canvas.drawCircle(this.radius, this.radius, this.radius, OvalTexture.paint);
            }
            else {
                OvalTexture.tmpRect.set(0.0f, 0.0f, this.width2, this.height2);
                canvas.drawOval(OvalTexture.tmpRect, OvalTexture.paint);
            }

            TextureManager.uploadBitmap(this.handle, bitmap, true);
        }
    }

    public boolean matchesSize(float w, float h) {
        return this.width2 == w && this.height2 == h;
    }
}
