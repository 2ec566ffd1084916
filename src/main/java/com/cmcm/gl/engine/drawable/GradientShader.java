/*
 * Turns two or three packed colors into a flat float array of per-corner RGBA values, and the
 * angle sets the order of the corners. Each constructor picks a color order by an exact match on
 * the angle: 90, 180, 270, or anything else. It then passes the colors to a setter that writes
 * four floats per color into stops and records the float count and the angle.
 */
package com.cmcm.gl.engine.drawable;

import android.graphics.Shader;

import com.cmcm.gl.engine.math.Color2;

public class GradientShader {
    /**
     * These equal the lengths of the arrays the setters write: six colors or four colors, four
     * floats each.
     */
    public static final int PAIR_LENGTH = 24;
    public static final int QUAD_LENGTH = 16;
    public float angle;
    /**
     * Number of floats in stops: 16 for two colors, 24 for three.
     */
    public int componentCount;
    public Shader shader;
    /**
     * Red, green, blue and alpha floats, four per corner color, in the order the constructor
     * chose.
     */
    public float[] stops;

    public GradientShader(int startColor, int endColor) {
        // A zero angle matches none of 90, 180 or 270, so it takes the final branch.
        this(startColor, endColor, 0.0f);
    }

    public GradientShader(int startColor, int endColor, float angle) {
        Color2 color1 = new Color2(startColor);
        Color2 color2 = new Color2(endColor);
        Color2 color3;
        Color2 color4;
        Color2 color5;
        // Angles are compared exactly, so 45 or 90.5 fall to the last branch. Traced with start S
        // and end E, the corners come out as: 90 gives S S E E, 180 gives S E S E, 270 gives E E S
        // S, and any other angle gives E S E S.
        if (angle == 90.0f) {
            color3 = color2;
            color4 = color1;
            color5 = color1;
        } else if (angle == 180.0f) {
            color3 = color1;
            color4 = color2;
            color5 = color1;
        } else if (angle == 270.0f) {
            color3 = color1;
            color4 = color2;
            color5 = color2;
            color2 = color1;
        } else {
            color3 = color2;
            color4 = color1;
            color5 = color2;
            color2 = color1;
        }
        // Passing color5, color4, color3, color2 in this order, after the branch reassignments, is
        // what yields the corner orders above.
        setQuadCorners(color5, color4, color3, color2, angle);
    }

    public GradientShader(int color1, int color2, int color3, float angle) {
        Color2 firstColor = new Color2(color1);
        Color2 secondColor = new Color2(color2);
        Color2 thirdColor = new Color2(color3);
        Color2 color4;
        Color2 color5;
        Color2 color6;
        Color2 color7;
        // With colors A, B, C, the corners come out as: 90 gives A A B B C C, 180 gives A B C A B
        // C, 270 gives C C B B A A, and any other angle gives C B A C B A. Reassigning secondColor
        // and thirdColor fills the last two slots.
        if (angle == 90.0f) {
            color4 = secondColor;
            color5 = secondColor;
            color6 = firstColor;
            color7 = firstColor;
            secondColor = thirdColor;
        } else {
            if (angle == 180.0f) {
                color4 = firstColor;
                color5 = thirdColor;
                color6 = secondColor;
                color7 = firstColor;
            } else {
                if (angle == 270.0f) {
                    color4 = secondColor;
                    color5 = secondColor;
                    color6 = thirdColor;
                    color7 = thirdColor;
                    thirdColor = firstColor;
                    secondColor = firstColor;
                } else {
                    color4 = thirdColor;
                    color5 = firstColor;
                    color6 = secondColor;
                    color7 = thirdColor;
                    thirdColor = firstColor;
                }
            }
        }
        setHexCorners(color7, color6, color5, color4, secondColor, thirdColor, angle);
    }

    /**
     * Writes six colors as consecutive red, green, blue, alpha quadruples, so color n starts at
     * index 4n. A new array replaces any earlier one.
     */
    private void setHexCorners(Color2 color1, Color2 color2, Color2 color3, Color2 color4, Color2 color5, Color2 color6, float angle) {
        this.componentCount = 24;
        this.angle = angle;
        this.stops = new float[24];
        this.stops[0] = color1.red;
        this.stops[1] = color1.green;
        this.stops[2] = color1.blue;
        this.stops[3] = color1.alpha;
        this.stops[4] = color2.red;
        this.stops[5] = color2.green;
        this.stops[6] = color2.blue;
        this.stops[7] = color2.alpha;
        this.stops[8] = color3.red;
        this.stops[9] = color3.green;
        this.stops[10] = color3.blue;
        this.stops[11] = color3.alpha;
        this.stops[12] = color4.red;
        this.stops[13] = color4.green;
        this.stops[14] = color4.blue;
        this.stops[15] = color4.alpha;
        this.stops[16] = color5.red;
        this.stops[17] = color5.green;
        this.stops[18] = color5.blue;
        this.stops[19] = color5.alpha;
        this.stops[20] = color6.red;
        this.stops[21] = color6.green;
        this.stops[22] = color6.blue;
        this.stops[23] = color6.alpha;
    }

    /**
     * Same layout as setHexCorners but for four colors, at indices 0-3, 4-7, 8-11 and 12-15.
     */
    private void setQuadCorners(Color2 color1, Color2 color2, Color2 color3, Color2 color4, float angle) {
        this.componentCount = 16;
        this.angle = angle;
        this.stops = new float[16];
        this.stops[0] = color1.red;
        this.stops[1] = color1.green;
        this.stops[2] = color1.blue;
        this.stops[3] = color1.alpha;
        this.stops[4] = color2.red;
        this.stops[5] = color2.green;
        this.stops[6] = color2.blue;
        this.stops[7] = color2.alpha;
        this.stops[8] = color3.red;
        this.stops[9] = color3.green;
        this.stops[10] = color3.blue;
        this.stops[11] = color3.alpha;
        this.stops[12] = color4.red;
        this.stops[13] = color4.green;
        this.stops[14] = color4.blue;
        this.stops[15] = color4.alpha;
    }
}
