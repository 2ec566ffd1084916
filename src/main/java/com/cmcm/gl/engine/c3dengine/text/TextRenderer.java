/*
 * Draws a string into an ARGB_8888 bitmap, using the size, colour, typeface, padding, centring and
 * optional rounded background held in public fields. render first runs measure to fill width and
 * height, then passes them to the static renderText. renderText either wraps the text with a
 * StaticLayout when given height 0, or draws one line and cuts it to fit with an ellipsis. Every
 * instance draws with one static TextPaint that obtainSharedPaint resets on each createPaint call,
 * so a paint obtained earlier takes on the settings of the latest call.
 */
package com.cmcm.gl.engine.c3dengine.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextRenderer {

    /**
     * Added to the bitmap size in renderText, which makes the bitmap w + offsetX by h + offsetY;
     * the wrapped layout also uses w + offsetX as its width.
     */
    public int offsetX;
    public int offsetY;
    public Typeface typeface;
    public Paint.Style style;
    /**
     * Zero means the size comes from the text; measure uses the two fixed sizes directly only when
     * both are non-zero.
     */
    public int fixedWidth = 0;
    public int fixedHeight = 0;
    public int textSize = 12;
    public int textColor = 0xFFFFFFFF;

    public int paddingLeft;
    public int paddingTop;

    public int width;
    public int height;

    public boolean horizontalCenter = false;
    public boolean verticalCenter = true;
    public boolean fakeBold = false;

    public boolean roundCorners = false;
    public float cornerRadius = 0;
    public int cornerColor = 0xa8111111;

    public boolean multiline = false;
    public int maxWidth;

    public void setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
    }

    public void setTextSize(float textSize) {
        this.textSize = (int) textSize;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Font extent from the top line down to descent, rounded up, plus two pixels: top -14.2 and
     * descent 3.5 give ceil(17.7) + 2 = 20.
     */
    public static int getLineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    public static Bitmap renderText(String outwardText, int w, int h, int offsetX, int offsetY, TextPaint paint,
                                    boolean hCenter, boolean vCenter, int leftPadding, int topPadding, boolean roundCorners, int cornerColor, float cornerRadius) {
        if (outwardText == null) {
            outwardText = " ";
        }

        boolean useStaticLayout = false;
        StaticLayout staticLayout = null;

        // Height 0 selects wrapped drawing: the text is laid out at w + offsetX and the bitmap
        // takes the layout's height.
        if (h == 0) {
            Layout.Alignment alignment = hCenter ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
            staticLayout = new StaticLayout(outwardText, paint, w + offsetX, alignment, 1, 0, false);
            h = staticLayout.getHeight();
            useStaticLayout = true;
        }
        Bitmap out = Bitmap.createBitmap(w + offsetX, h + offsetY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);

        int textMaxWidth = w;
        if (roundCorners) {
            // Draw a rounded corner rectangle in canvas.
            Rect rect = new Rect(0, 0, w, h);
            RectF rectf = new RectF(rect);
            Paint pp = new Paint();
            pp.setAntiAlias(true);
            pp.setColor(cornerColor);

            canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, pp);
            // The inset only narrows the width used by the ellipsis check: w 100 and radius 10
            // leave 80.
            textMaxWidth = (int) (w - cornerRadius * 2);
        }
        float textWidth = paint.measureText(outwardText, 0, outwardText.length());
        // Wrapped text is never cut. Otherwise the loop grows a prefix plus "..." one character at
        // a time and keeps the last one that fits, so "He..." wins if "Hel..." is too wide. If
        // even one character plus the ellipsis overflows, an empty string is drawn.
        if (!useStaticLayout && textWidth > textMaxWidth) {
            // Keep the longest prefix that still fits with an ellipsis appended.
            String fittedText = "";
            for (int out1 = 0, max = outwardText.length(); out1 < max; out1++) {
                int end = out1 + 1;
                String cutText = outwardText.substring(0, end) + "...";
                float il = paint.measureText(cutText, 0, cutText.length());
                if (il > textMaxWidth) {
                    break;
                }
                fittedText = cutText;
            }
            outwardText = fittedText;
        }

        if (useStaticLayout) {
            // h was set to the layout height above, so the centring term is zero and the shift is
            // topPadding alone.
            float translateY = vCenter ? (h - staticLayout.getHeight()) / 2.0f + topPadding : topPadding;
            canvas.translate(0, translateY);
            staticLayout.draw(canvas);
        } else {
            float top = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
            // When centring, the baseline is placed so the font extent sits in the middle of h: h
            // 20, extent 16 and bottom 4 give 20 - 2 - 4 - 1 = 13. Otherwise the baseline sits at
            // the extent.
            top = vCenter ? h - (h - top) / 2.0f - paint.getFontMetrics().bottom - 1 : top;
            if (hCenter) {
                // This alignment stays on the shared paint until the next obtainSharedPaint resets
                // it to LEFT.
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(outwardText, w / 2 + leftPadding, top + topPadding, paint);
            } else {
                canvas.drawText(outwardText, leftPadding, top + topPadding, paint);
            }
        }

        return out;
    }

    protected TextPaint createPaint() {
        TextPaint paint = obtainSharedPaint(textSize, textColor, typeface);
        if (style != null) {
            paint.setStyle(style);
        }
        paint.setFakeBoldText(fakeBold);
        return paint;
    }

    public void setFixedWidth(int fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public void measure(String text) {
        TextPaint paint = createPaint();
        // This early return skips reading the text and the maxWidth clamp; every other path needs
        // non-null text.
        if (fixedHeight != 0 && this.fixedWidth != 0) {
            width = this.fixedWidth;
            height = this.fixedHeight;
            return;
        }
        // Get width and height
        if (multiline) {
            // Wrap width comes from fixedWidth first, then maxWidth, then the single-line text
            // width plus two.
            int maxWidth = this.fixedWidth != 0 ? this.fixedWidth : (this.maxWidth == 0 ? (int) (paint.measureText(text, 0, text.length()) + 2) : this.maxWidth);
            width = maxWidth;
            Layout.Alignment alignment = horizontalCenter ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
            StaticLayout staticLayout = new StaticLayout(text, paint, maxWidth, alignment, 1, 0, false);
            height = fixedHeight == 0 ? staticLayout.getHeight() : fixedHeight;
        } else {
            width = fixedWidth == 0 ? (int) (paint.measureText(text, 0, text.length()) + 2) : fixedWidth;
            height = fixedHeight == 0 ? getLineHeight(paint) : fixedHeight;
        }
        // Applies to both branches: a measured 150 with maxWidth 120 becomes 120.
        if (this.maxWidth != 0) {
            width = width > this.maxWidth ? this.maxWidth : width;
        }
    }

    public void setHorizontalCenter(boolean horizontalCenter) {
        this.horizontalCenter = horizontalCenter;
    }

    public Bitmap render(String text) {
        // measure calls createPaint again and gets the same shared object with the same settings,
        // so this paint stays valid.
        TextPaint paint = createPaint();
        measure(text);
        // Returns null when either size is zero. Multiline passes height 0, so renderText lays the
        // text out again at maxWidth (or width when maxWidth is 0) plus offsetX; the measured
        // height only feeds this check.
        if (width == 0 || height == 0) {
            return null;
        }
        // Render the bitmap
        Bitmap bitmap = renderText(text, multiline ? (maxWidth == 0 ? width : maxWidth) : width, multiline ? 0 : height, offsetX, offsetY,
                paint, horizontalCenter, verticalCenter, paddingLeft, paddingTop, roundCorners, cornerColor, cornerRadius);

        return bitmap;
    }

    public void setVerticalCenter(boolean verticalCenter) {
        this.verticalCenter = verticalCenter;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private static TextPaint sharedPaint;

    private static TextPaint obtainSharedPaint(float size, int color, Typeface typeface) {
        if (sharedPaint == null) {
            sharedPaint = new TextPaint();
        }
        // Clears the style, fake bold, alignment and typeface left on the paint by earlier calls.
        sharedPaint.reset();
        sharedPaint.setColor(color);
        if (typeface != null) {
            sharedPaint.setTypeface(typeface);
        }
        sharedPaint.setTextSize(size);
        sharedPaint.setAntiAlias(true);
        sharedPaint.setTextAlign(Paint.Align.LEFT);
        return sharedPaint;
    }

}
