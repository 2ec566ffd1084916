/*
 * A pooled texture that holds one string and the paint to draw it, rendered into a bitmap of its
 * set size when the handle state is 0. TextCache takes instances from the shared pool, fills in
 * the text and size, and calls setup. matches then decides reuse from the text, text size and
 * shadow presence, and checks color only for shadowed text.
 */
package com.cmcm.gl.engine.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cmcm.gl.engine.math.TextureHandle;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.texture.TextureManager;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.widget.GLTextViewExt;

public class TextTexture extends RenewableTexture {
    private static TextTexturePool pool;

    static {
        TextTexture.pool = new TextTexturePool();
    }

    public int baseline;
    public int color;
    public boolean hasShadow;
    /**
     * The caller's paint object itself is kept, so later changes to it affect what update draws.
     */
    public Paint paint;
    public String text;
    public float textSize;

    TextTexture() {
        super(1, new TextureHandle(0, true));

        this.hasShadow = false;
    }

    private boolean hasTextShadow(GLES20RecordingCanvas canvas) {
    	boolean hasShadow = false;
    	// Only a GLTextViewExt view can report a shadow. It counts only when the shadow color has
    	// nonzero alpha and the radius is positive.
    	if (canvas.getRenderNode().getView() instanceof GLTextViewExt) {
    		GLTextViewExt tvExt = ((GLTextViewExt) canvas.getRenderNode().getView());
    		int shadowColor = tvExt.getShadowColor();
    		float radius = tvExt.getShadowRadius();
       		hasShadow = Color.alpha(shadowColor) != 0 && radius > 0;
    	}
    	return hasShadow;
    }
    
    public static TextTexture obtain() {
        return (TextTexture) TextTexture.pool.obtain();
    }

    private void reset() {
        this.textSize = 0.0f;
        this.text = null;
        this.paint = null;
        this.color = 0;
        this.baseline = 0;
        this.hasShadow = false;
    }

    @Override
    public void update() {
        if (this.handle.getState() == 0) { 
            final Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);

            if (!this.hasShadow) {
                // Unshadowed text is drawn white, which lets it be reused across colors because
                // matches ignores color in that case. The paint's own color is restored
                // afterwards.
                int previousColor = this.paint.getColor();
                this.paint.setColor(Color.WHITE);
                canvas.drawText(this.text, 0.0f, (float)this.baseline, this.paint);
                this.paint.setColor(previousColor);
            }
            else {
                canvas.drawText(this.text, 0.0f, (float)this.baseline, this.paint);
            }
            
            // Receives the drawn bitmap before it is uploaded.
            onBitmapUploaded(bitmap);
            TextureManager.uploadBitmap(this.handle, bitmap, true);
        }
    }

    private static boolean recycle(TextTexture textTexture) {
        textTexture.reset();

        // Returns the inverse of release: true only when the pool did not accept the texture.
        if (TextTexture.pool.release(textTexture)) {
            return false;
        }
        return true;
    }

    public void setup(GLES20RecordingCanvas canvas, Paint paint) {
    	textSize = paint.getTextSize();
    	this.paint = paint;
        color = paint.getColor();
        hasShadow = hasTextShadow(canvas);
    }

    public boolean matches(String text, Paint paint, GLES20RecordingCanvas canvas) {
        return text.equals(this.text) &&
                this.textSize == paint.getTextSize() &&
                hasShadow == hasTextShadow(canvas) &&
                (!hasShadow || this.color == paint.getColor());
    }
}
