/*
 * Paints a tinted, blurred copy of whatever lies behind it through a GLES20RecordingCanvas. The
 * copy node is created with the drawable and does the capture. setMode stores the mode and creates
 * the bitmap-loading node on first use, and that node reads the mode when it loads. draw sizes
 * both rectangles from the copy node, that is, from this drawable's bounds, and draws the node
 * with a 0.3 tint and a black paint; both mode branches make the same call.
 */
package com.cmcm.gl.render.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.engine.assist.AssistBitmap;
import com.cmcm.gl.engine.effect.blur.BlurTarget;
import com.cmcm.gl.engine.texture.BaseTexture;
import com.cmcm.gl.view.GLES20RecordingCanvas;

/**
 * 背景模拟效果的drawable
 *
 */
public class BackdropDrawable extends Drawable{

    //模式
    int mode = 0;
    int[] viewport = new int[4];//当前绘制区域
    int copyCount = 0;//统计拷贝次数
    private Paint paint = new Paint();

    BlurTarget texture = new BlurTarget();//贴图
    ScreenPositionTracker position = new ScreenPositionTracker();

    private Rect destRect = new Rect();//界限大小
    private Rect srcRect = new Rect();//拷贝大小
    private BaseTexture copyNode;
    private BaseTexture bitmapNode;//生成的数据资源

    public BackdropDrawable() {
        copyNode = new BackdropCopyNode(this);
    }


    public void setMode(int mode) {
        this.mode = mode;
        if (bitmapNode == null) {
            bitmapNode = new BitmapLoadNode(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Any canvas other than a GLES20RecordingCanvas throws ClassCastException here.
        GLES20RecordingCanvas glCanvas = (GLES20RecordingCanvas) canvas;
        destRect.set(0, 0, copyNode.getWidth(), copyNode.getHeight());
        srcRect.set(0, 0, copyNode.getWidth(), copyNode.getHeight());
        paint.setColor(Color.argb(255, 0, 0, 0));
        if (mode == 0) {
            AssistBitmap.drawTintedRect(glCanvas, 0.3f, this.copyNode, destRect.left, destRect.top, destRect.right, destRect.bottom, srcRect.left, srcRect.top, srcRect.right, srcRect.bottom, paint);
        } else {
            AssistBitmap.drawTintedRect(glCanvas, 0.3f, this.copyNode, destRect.left, destRect.top, destRect.right, destRect.bottom, srcRect.left, srcRect.top, srcRect.right, srcRect.bottom, paint);
        }
    }


    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN; alpha and color filter calls are ignored.
        return 0;
    }
}
