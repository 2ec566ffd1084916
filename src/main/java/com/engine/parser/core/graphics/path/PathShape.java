/*
 * Turns an SVG path string into a flat list of scene points and draws it as a strip of quads. Each
 * point gets two vertices, one on each side of the path, and each segment between neighbouring
 * points gets two triangles. parse flattens curves into straight pieces and flips y.
 * setStrokeWidth places the vertex pairs from the stored points and can be called again at any
 * time, and applyParams applies theme attributes after construction.
 */
package com.engine.parser.core.graphics.path;

import android.graphics.Color;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.math.Color2;
import com.engine.parser.core.EngineContext;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A path of a theme element (an SVG path string: M, L, H, V, C, Q, Z, also relative), drawn as
 * a stroke of quads along its points. SVG y points down, the scene's y up.
 */
public class PathShape extends SceneObject {

    public static final String KEY_STROKE_WIDTH = "strokeWidth";
    public static final String KEY_COLOR = "color";

    private static final Pattern TOKEN = Pattern.compile("[MmLlHhVvCcQqZz]|-?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    private static final int CURVE_STEPS = 8;

    /**
     * Unoffset x/y pairs from parse; setStrokeWidth always offsets from these, so repeated width
     * changes never add up.
     */
    private final float[] points;

    public PathShape(EngineContext context, String pathData) {
        this(context, parse(pathData));
    }

    private PathShape(EngineContext context, float[] points) {
        // Two vertices per point and two triangles per segment: 3 points give 6 vertices and 4
        // triangles. Indices are shorts, so the strip holds at most 16384 points.
        super(points.length, Math.max(0, points.length / 2 - 1) * 2, false, false, false);
        this.points = points;
        int count = points.length / 2;
        for (int i = 0; i < count; i++) {
            // Both vertices start on the point; setStrokeWidth below moves them apart.
            vertices().addVertex(points[i * 2], points[i * 2 + 1], 0, 0, 0, 0, 0, 1, 255, 255, 255, 255);
            vertices().addVertex(points[i * 2], points[i * 2 + 1], 0, 0, 0, 0, 0, 1, 255, 255, 255, 255);
        }
        for (int i = 0; i + 1 < count; i++) {
            short a = (short) (i * 2);
            // Vertex 2i lies on one side of point i and 2i+1 on the other, so these two triangles
            // fill the quad between points i and i+1.
            faces().addTriangle(a, (short) (a + 1), (short) (a + 2));
            faces().addTriangle((short) (a + 1), (short) (a + 3), (short) (a + 2));
        }
        // Drawn from both sides because the winding of each quad follows the direction of the
        // path.
        doubleSidedEnabled(true);
        setStrokeWidth(1f);
    }

    public static PathShape applyParams(Map<String, String> params, PathShape shape) {
        // Malformed values throw: Float.parseFloat a NumberFormatException, Color.parseColor an
        // IllegalArgumentException.
        if (params.containsKey(KEY_STROKE_WIDTH)) {
            shape.setStrokeWidth(Float.parseFloat(params.get(KEY_STROKE_WIDTH)));
        }
        if (params.containsKey(KEY_COLOR)) {
            shape.setDefaultColor(new Color2(Color.parseColor(params.get(KEY_COLOR))));
        }
        return shape;
    }

    /** Places the two stroke vertices of each point half the width to either side of the path. */
    public void setStrokeWidth(float width) {
        int count = points.length / 2;
        float half = width / 2f;
        for (int i = 0; i < count; i++) {
            // The direction runs from the previous to the next point, one-sided at the ends, and
            // the offset is that direction turned a quarter and scaled to half the width. Example:
            // points (0, 0) and (10, 0) with width 2 put point 0's vertices at (0, 1) and (0, -1).
            // A lone point, or equal neighbours, offsets straight along y.
            int prev = Math.max(0, i - 1);
            int next = Math.min(count - 1, i + 1);
            float dx = points[next * 2] - points[prev * 2];
            float dy = points[next * 2 + 1] - points[prev * 2 + 1];
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            float nx = len > 0 ? -dy / len * half : 0;
            float ny = len > 0 ? dx / len * half : half;
            points().set(i * 2, points[i * 2] + nx, points[i * 2 + 1] + ny, 0);
            points().set(i * 2 + 1, points[i * 2] - nx, points[i * 2 + 1] - ny, 0);
        }
        // Pushes the moved positions to the vertex buffer; without it the draw keeps the old
        // width.
        updatePointsVBO();
    }

    /** The points of an SVG path string, x/y pairs in scene coordinates. */
    static float[] parse(String data) {
        ArrayList<Float> out = new ArrayList<Float>();
        // Null gives no points and so an empty shape.
        if (data == null) {
            return new float[0];
        }
        ArrayList<String> tokens = new ArrayList<String>();
        Matcher m = TOKEN.matcher(data);
        // Commas and spaces are never matched, so they only separate tokens; "1-2" splits into 1
        // and -2.
        while (m.find()) {
            tokens.add(m.group());
        }
        float cx = 0, cy = 0, startX = 0, startY = 0;
        char command = 'M';
        int i = 0;
        while (i < tokens.size()) {
            String token = tokens.get(i);
            // A number with no letter before it repeats the current command, as SVG allows.
            if (Character.isLetter(token.charAt(0))) {
                command = token.charAt(0);
                i++;
                if (command == 'Z' || command == 'z') {
                    // Z closes back to the subpath start and adds that point, so a closed outline
                    // ends on its first point.
                    cx = startX;
                    cy = startY;
                    add(out, cx, cy);
                    continue;
                }
            }
            boolean rel = Character.isLowerCase(command);
            // Relative commands offset from the current point: "M10 20 l5 5" gives (10, 20) then
            // (15, 25), stored as (10, -20) and (15, -25).
            float ox = rel ? cx : 0, oy = rel ? cy : 0;
            switch (Character.toUpperCase(command)) {
                case 'M':
                case 'L':
                    cx = ox + num(tokens, i++);
                    cy = oy + num(tokens, i++);
                    if (Character.toUpperCase(command) == 'M') {
                        startX = cx;
                        startY = cy;
                        // following pairs are line-tos
                        command = rel ? 'l' : 'L';
                    }
                    add(out, cx, cy);
                    break;
                case 'H':
                    cx = ox + num(tokens, i++);
                    add(out, cx, cy);
                    break;
                case 'V':
                    cy = oy + num(tokens, i++);
                    add(out, cx, cy);
                    break;
                case 'Q': {
                    float x1 = ox + num(tokens, i++), y1 = oy + num(tokens, i++);
                    float x = ox + num(tokens, i++), y = oy + num(tokens, i++);
                    // Eight samples from t = 1/8 to 1, since the start is the current point and is
                    // already added. Example: from (0, 0) with control (10, 0) to (10, 10), t =
                    // 0.5 gives (7.5, 2.5).
                    for (int s = 1; s <= CURVE_STEPS; s++) {
                        float t = (float) s / CURVE_STEPS, u = 1 - t;
                        add(out, u * u * cx + 2 * u * t * x1 + t * t * x, u * u * cy + 2 * u * t * y1 + t * t * y);
                    }
                    cx = x;
                    cy = y;
                    break;
                }
                case 'C': {
                    float x1 = ox + num(tokens, i++), y1 = oy + num(tokens, i++);
                    float x2 = ox + num(tokens, i++), y2 = oy + num(tokens, i++);
                    float x = ox + num(tokens, i++), y = oy + num(tokens, i++);
                    // Same sampling for the cubic, weighted over both control points.
                    for (int s = 1; s <= CURVE_STEPS; s++) {
                        float t = (float) s / CURVE_STEPS, u = 1 - t;
                        add(out, u * u * u * cx + 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x,
                                u * u * u * cy + 3 * u * u * t * y1 + 3 * u * t * t * y2 + t * t * t * y);
                    }
                    cx = x;
                    cy = y;
                    break;
                }
                default:
                    i++;
                    break;
            }
        }
        float[] result = new float[out.size()];
        for (int k = 0; k < result.length; k++) {
            result[k] = out.get(k);
        }
        return result;
    }

    private static float num(ArrayList<String> tokens, int i) {
        // A coordinate past the end or on a command letter reads as 0, while the caller's index
        // still moves on.
        return i < tokens.size() && !Character.isLetter(tokens.get(i).charAt(0)) ? Float.parseFloat(tokens.get(i)) : 0f;
    }

    private static void add(ArrayList<Float> out, float x, float y) {
        out.add(x);
        // Negated because SVG y points down and the scene's y points up.
        out.add(-y);
    }
}
