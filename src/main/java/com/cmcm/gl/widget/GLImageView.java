/*
 * Draws one drawable scaled into the view. setImageResource and setImageBitmap replace the
 * drawable and request a layout and a redraw, and onMeasure takes the drawable's intrinsic size.
 * onDraw calls computeDestination to place the image by the scale type. A bitmap drawable is drawn
 * by copying the visible part of the bitmap into the visible part of the view. Any other drawable
 * is bounded at the destination and clipped to the view for CENTER_CROP.
 */
package com.cmcm.gl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cmcm.gl.view.GLView;

/**
 * Shows a drawable or bitmap, scaled to the view by its scale type.
 */
public class GLImageView extends GLView {

    public enum ScaleType {
        /** Whole image inside the view, aspect kept, centred. */
        FIT_CENTER,
        /** View filled, aspect kept, centred; the overflow is cut off. */
        CENTER_CROP
    }

    private Drawable drawable;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    /**
     * Filtered so scaled bitmaps are smoothed; its colour filter is copied from the drawable
     * before each draw.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused by every draw; holds the last computed destination.
     */
    private final RectF destination = new RectF();

    public GLImageView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        updateDrawable(getContext().getDrawable(resId));
    }

    public void setImageBitmap(Bitmap bitmap) {
        updateDrawable(bitmap == null ? null : new BitmapDrawable(getContext().getResources(), bitmap));
    }

    private void updateDrawable(Drawable d) {
        drawable = d;
        requestLayout();
        invalidate();
    }

    public void setScaleType(ScaleType type) {
        // Only a redraw is requested, since the scale type does not change the measured size.
        if (scaleType != type) {
            scaleType = type;
            invalidate();
        }
    }

    /**
     * Colour of the drawable's tint filter (0 when it has none).
     */
    public int getColorFilterColor() {
        ColorFilter filter = drawable == null ? null : drawable.getColorFilter();
        // Also 0 when there is no drawable or when its filter is of another kind.
        return filter instanceof PorterDuffColorFilter ? ((PorterDuffColorFilter) filter).getColor() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        if (drawable != null) {
            // Negative intrinsic sizes, which drawables without a size report, count as 0.
            w = Math.max(drawable.getIntrinsicWidth(), 0);
            h = Math.max(drawable.getIntrinsicHeight(), 0);
        }
        setMeasuredDimension(View.resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                View.resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    // where the whole image lands in the view (beyond its edges for CENTER_CROP)
    private void computeDestination(float imageWidth, float imageHeight) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Without a usable image size the image is stretched over the whole view.
        if (imageWidth <= 0 || imageHeight <= 0) {
            destination.set(0, 0, viewWidth, viewHeight);
            return;
        }
        float sx = viewWidth / imageWidth;
        float sy = viewHeight / imageHeight;
        // FIT_CENTER takes the smaller factor so the image fits, CENTER_CROP the larger so it
        // covers. A 200x100 image in a 100x100 view gives factors 0.5 and 1: FIT_CENTER lands at
        // (0,25)-(150... no, (0,25)-(100,75), and CENTER_CROP lands at (-50,0)-(150,100).
        float scale = scaleType == ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        float w = imageWidth * scale;
        float h = imageHeight * scale;
        destination.set((viewWidth - w) / 2, (viewHeight - h) / 2, (viewWidth + w) / 2, (viewHeight + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        paint.setColorFilter(drawable.getColorFilter());
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            float bw = bitmap.getWidth();
            float bh = bitmap.getHeight();
            computeDestination(bw, bh);
            // the part of the bitmap that falls inside the view
            float scale = destination.width() / bw;
            float left = Math.max(0, -destination.left / scale);
            float top = Math.max(0, -destination.top / scale);
            Rect source = new Rect(Math.round(left), Math.round(top), Math.round(bw - left), Math.round(bh - top));
            RectF target = new RectF(Math.max(destination.left, 0), Math.max(destination.top, 0),
                    Math.min(destination.right, getWidth()), Math.min(destination.bottom, getHeight()));
            canvas.drawBitmap(bitmap, source, target, paint);
        } else {
            computeDestination(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int saveCount = canvas.save();
            // For CENTER_CROP the destination extends past the view, so the clip keeps the
            // overflow out; restoreToCount undoes the clip.
            if (scaleType == ScaleType.CENTER_CROP) {
                canvas.clipRect(0, 0, getWidth(), getHeight());
            }
            drawable.setBounds(Math.round(destination.left), Math.round(destination.top),
                    Math.round(destination.right), Math.round(destination.bottom));
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
