/*
 * Merges positioned characters into one string for each distinct y value and records each string
 * as a cached text texture draw on a recording canvas. drawChars sorts characters into two
 * parallel static lists: the anchor position of each line and the text collected for it. It then
 * passes each line to drawTextLine, which looks up the texture and nudges its baseline before
 * recording the draw. Every drawChars call clears and reuses these lists.
 */
package com.cmcm.gl.engine.assist;

import android.graphics.Paint;

import com.cmcm.gl.engine.drawable.TextCache;
import com.cmcm.gl.engine.drawable.TextTexture;
import com.cmcm.gl.view.GLES20RecordingCanvas;

import java.util.ArrayList;

public class CharBatchRenderer {

    /**
     * Entry i of anchors is the {x, y} of the first character found on a line, and entry i of
     * texts holds that line's characters in input order.
     */
    private static ArrayList anchors = new ArrayList();
    private static ArrayList texts = new ArrayList();

    /**
     * Matches y exactly and returns the first matching index, or -1 if none matches, so rows
     * differing by any float amount become separate lines.
     */
    private static int indexOfAnchorY(float y, ArrayList list) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            float v = ((float[]) list.get(i))[1];
            if (y == v) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static void drawTextLine(GLES20RecordingCanvas canvas, String text, float x, float y,
            Paint paint) {

        if (text != null && text.length() != 0) {
            TextTexture tex = TextCache.getOrCreate(text, paint, canvas);
            if (tex != null) {

                // Element 13 of the column-major matrix is its y translation, negated here.
                float oy = -canvas.getCanvasMatrix().values[canvas.getCanvasMatrix().offset + 13];
                float ry = canvas.getHeight() - (y - tex.baseline) - tex.getHeight() - oy;

                // Only an overshoot below the canvas bottom of under 2 pixels is corrected, by
                // raising the baseline. For example, ry = -1.5 adds 1.5 to the baseline, so the
                // text is drawn 1.5 higher. This changes the cached texture, so later draws of it
                // keep the shift.
                if (ry < 0 && Math.abs(ry) < 2) {
                    tex.baseline -= ry;
                }

                if (tex.hasShadow) {
                    canvas.drawTextTexture(tex, x, (y - tex.baseline), null);
                } else {
                    canvas.drawTextTexture(tex, x, (y - tex.baseline - 0), paint);
                }
            }
        }
    }

    public static void drawChars(GLES20RecordingCanvas canvas, char[] text, int index, int count,
            float positions[], Paint paint) {
        int limit = index + count;
        anchors.clear();
        texts.clear();
        for (int i = index; i < limit; i++) {
            float y = positions[i * 2 + 1];
            float x = positions[i * 2 + 0];
            // A line is anchored at its first character's x, and later characters with that y are
            // appended whatever their x. For example, 'a'(0,10), 'b'(5,20), 'c'(8,10) give "ac" at
            // (0,10) and "b" at (5,20).
            int anchorIndex = indexOfAnchorY(y, anchors);
            if (anchorIndex == -1) {
                anchors.add(new float[] {x, y});
                texts.add(String.valueOf(text[i]));
            } else {
                String old = (String) texts.get(anchorIndex);
                String str = old + text[i];
                texts.set(anchorIndex, str);
            }
        }

        for (int i = 0; i < texts.size(); i++) {
            String line = (String) texts.get(i);
            float[] pos = (float[]) anchors.get(i);
            drawTextLine(canvas, line, pos[0], pos[1], paint);
        }
    }
}
