/*
 * Turns a theme's model files into engine scene objects. OBJ files are read by the library, made
 * single-indexed and copied into one SceneObject mesh. DAE files are read in a single pull-parser
 * pass that fills local maps: float arrays, unrolled triangles per geometry, matrix keyframes per
 * node and the node-to-geometry instances. Those maps are then joined into one AnimatedObject3D
 * child per instancing node. On a read error each public loader logs a warning and returns an
 * empty SceneObject instead of null.
 */
package com.engine.parser.theme;

import android.content.Context;
import android.opengl.Matrix;
import android.util.Xml;

import com.cmcm.gl.engine.c3dengine.objects.AnimatedObject3D;
import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.engine.parser.core.EngineContext;
import com.telbenex.util.ThemeLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import de.javagl.obj.FloatTuple;
import de.javagl.obj.Obj;
import de.javagl.obj.ObjFace;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjUtils;

/**
 * Loads the 3-D models of a theme: OBJ meshes (read with de.javagl.obj) and COLLADA (DAE)
 * models whose nodes carry keyframed matrices, played by {@link AnimatedObject3D}.
 */
public class ThemeLoader {

    private static final String TAG = "ThemeLoader";

    /** OBJ mesh of a raw resource. */
    public static SceneObject loadModel(Context context, int resId) {
        try {
            // The stream opened here is closed inside readObj, including when parsing fails.
            return readObj(context.getResources().openRawResource(resId));
        } catch (IOException e) {
            ThemeLogger.warn(TAG, "cannot read model " + resId + ": " + e);
            return new SceneObject();
        }
    }

    /** OBJ mesh of a theme file (by its 3d_model entry or file name). */
    public static SceneObject loadModel(EngineContext context, String name) {
        try {
            // A missing file raises FileNotFoundException, an IOException, so it also ends in the
            // empty object below.
            return readObj(new FileInputStream(context.resolvePath(name)));
        } catch (IOException e) {
            ThemeLogger.warn(TAG, "cannot read model " + name + ": " + e);
            return new SceneObject();
        }
    }

    /** DAE model of a raw resource; mode is the play mode of its frames (clamp, loop, pingpong). */
    public static SceneObject loadDaeModel(Context context, int resId, String mode) {
        try {
            // Any exception is caught, not just IOException, so malformed numbers or XML in a DAE
            // also yield the empty object.
            return readDae(context.getResources().openRawResource(resId), mode);
        } catch (Exception e) {
            ThemeLogger.warn(TAG, "cannot read model " + resId + ": " + e);
            return new SceneObject();
        }
    }

    /** DAE model of a theme file. */
    public static SceneObject loadDaeModel(EngineContext context, String name, String mode) {
        try {
            return readDae(new FileInputStream(context.resolvePath(name)), mode);
        } catch (Exception e) {
            ThemeLogger.warn(TAG, "cannot read model " + name + ": " + e);
            return new SceneObject();
        }
    }

    private static SceneObject readObj(InputStream in) throws IOException {
        Obj obj;
        try {
            // convertToRenderable makes positions, texture coordinates and normals share one index
            // and triangulates faces, so vertex i below reads all three at i and each face has
            // three indices.
            obj = ObjUtils.convertToRenderable(ObjReader.read(in));
        } finally {
            in.close();
        }
        int count = obj.getNumVertices();
        SceneObject mesh = new SceneObject(count, obj.getNumFaces(), true, true, false);
        for (int i = 0; i < count; i++) {
            FloatTuple v = obj.getVertex(i);
            // Missing texture coordinates or normals fall back to uv 0,0 and normal 0,0,1.
            FloatTuple t = i < obj.getNumTexCoords() ? obj.getTexCoord(i) : null;
            FloatTuple n = i < obj.getNumNormals() ? obj.getNormal(i) : null;
            // The v coordinate is flipped (0.25 becomes 0.75), the same flip the DAE path applies;
            // every vertex is opaque white.
            mesh.vertices().addVertex(v.getX(), v.getY(), v.getZ(),
                    t != null ? t.getX() : 0, t != null ? 1 - t.getY() : 0,
                    n != null ? n.getX() : 0, n != null ? n.getY() : 0, n != null ? n.getZ() : 1,
                    255, 255, 255, 255);
        }
        for (int i = 0; i < obj.getNumFaces(); i++) {
            ObjFace face = obj.getFace(i);
            mesh.faces().addTriangle((short) face.getVertexIndex(0), (short) face.getVertexIndex(1),
                    (short) face.getVertexIndex(2));
        }
        return mesh;
    }

    /**
     * Reads the triangles of each geometry (positions, normals, first texture coordinates), the
     * matrix keyframes of each node's animation and the scene's nodes: one AnimatedObject3D per
     * node that instances a geometry.
     */
    private static SceneObject readDae(InputStream in, String mode) throws Exception {
        // float_array contents by id, looked up later by id or id minus its "-array" suffix.
        Map<String, float[]> arrays = new HashMap<String, float[]>();
        // vertices id to the id of its POSITION source, since triangles refer to positions only
        // through the vertices element.
        Map<String, String> vertexSources = new HashMap<String, String>();
        // Geometry id to its unrolled corners, 8 floats each, appended over all its p elements.
        Map<String, float[]> geometries = new HashMap<String, float[]>();
        Map<String, ArrayList<float[]>> animations = new HashMap<String, ArrayList<float[]>>();
        // Pairs of node id and instanced geometry id, in document order.
        ArrayList<String[]> nodes = new ArrayList<String[]>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String arrayId = null;
            String geometryId = null;
            String verticesId = null;
            String nodeId = null;
            // Channel target and OUTPUT source of the animation being read; both are cleared when
            // that animation ends.
            String target = null;
            String outputSource = null;
            // Inputs of the current triangles element as semantic, source, offset and set.
            ArrayList<String[]> inputs = new ArrayList<String[]>();
            StringBuilder text = new StringBuilder();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    // Text is reset at every start tag and may arrive in several TEXT chunks, so
                    // at an end tag it holds only the last element's content.
                    text.setLength(0);
                    if ("float_array".equals(tag)) {
                        arrayId = parser.getAttributeValue(null, "id");
                    } else if ("geometry".equals(tag)) {
                        geometryId = parser.getAttributeValue(null, "id");
                    } else if ("vertices".equals(tag)) {
                        verticesId = parser.getAttributeValue(null, "id");
                    } else if ("input".equals(tag)) {
                        String semantic = parser.getAttributeValue(null, "semantic");
                        String source = ref(parser.getAttributeValue(null, "source"));
                        String offset = parser.getAttributeValue(null, "offset");
                        if (verticesId != null && "POSITION".equals(semantic)) {
                            vertexSources.put(verticesId, source);
                        } else if ("OUTPUT".equals(semantic)) {
                            outputSource = source;
                        } else if (offset != null) {
                            inputs.add(new String[]{semantic, source, offset, parser.getAttributeValue(null, "set")});
                        }
                    } else if ("triangles".equals(tag)) {
                        // Cleared per triangles element so a geometry's earlier primitives do not
                        // leak their inputs into the next one.
                        inputs.clear();
                    } else if ("channel".equals(tag)) {
                        target = parser.getAttributeValue(null, "target");
                    } else if ("node".equals(tag)) {
                        nodeId = parser.getAttributeValue(null, "id");
                    } else if ("instance_geometry".equals(tag) && nodeId != null) {
                        // nodeId is never reset at a node's end tag, so an instance belongs to the
                        // most recently opened node.
                        nodes.add(new String[]{nodeId, ref(parser.getAttributeValue(null, "url"))});
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if ("float_array".equals(tag)) {
                        arrays.put(arrayId, floats(text.toString()));
                    } else if ("vertices".equals(tag)) {
                        verticesId = null;
                    } else if ("p".equals(tag) && geometryId != null) {
                        geometries.put(geometryId, concat(geometries.get(geometryId),
                                triangles(inputs, floats(text.toString()), arrays, vertexSources)));
                    } else if ("animation".equals(tag) && target != null && outputSource != null) {
                        // Tries the "-array" suffixed id first, as source() does.
                        float[] values = arrays.get(outputSource + "-array");
                        if (values == null) {
                            values = arrays.get(outputSource);
                        }
                        if (values != null) {
                            // The node id is the target up to its first slash, e.g.
                            // "Box/transform" gives "Box"; a target with no slash is used whole.
                            animations.put(target.substring(0, target.indexOf('/') > 0 ? target.indexOf('/') : target.length()),
                                    matrices(values));
                        }
                        target = null;
                        outputSource = null;
                    }
                }
                event = parser.next();
            }
        } finally {
            in.close();
        }
        SceneObject model = new SceneObject();
        for (String[] node : nodes) {
            float[] vertices = geometries.get(node[1]);
            if (vertices == null) {
                continue;
            }
            // Eight floats per corner: 24 floats give 3 corners and 1 triangle.
            int count = vertices.length / 8;
            AnimatedObject3D object = new AnimatedObject3D(count, count / 3);
            for (int i = 0; i < count; i++) {
                int k = i * 8;
                object.vertices().addVertex(vertices[k], vertices[k + 1], vertices[k + 2], vertices[k + 3],
                        vertices[k + 4], vertices[k + 5], vertices[k + 6], vertices[k + 7], 255, 255, 255, 255);
            }
            // Corners are taken three at a time in order; one or two leftover corners form no
            // face.
            for (int i = 0; i + 2 < count; i += 3) {
                object.faces().addTriangle((short) i, (short) (i + 1), (short) (i + 2));
            }
            ArrayList<float[]> frames = animations.get(node[0]);
            if (frames != null && !frames.isEmpty()) {
                object.setFrames(frames);
            }
            // Any mode other than loop or pingpong, null included, plays clamped.
            object.setPlayMode("loop".equalsIgnoreCase(mode) ? AnimatedObject3D.MODE_LOOP
                    : "pingpong".equalsIgnoreCase(mode) ? AnimatedObject3D.MODE_PINGPONG : AnimatedObject3D.MODE_CLAMP);
            model.addChild(object);
        }
        return model;
    }

    /** Unrolls indexed triangles into x,y,z,u,v,nx,ny,nz per corner. */
    private static float[] triangles(ArrayList<String[]> inputs, float[] indices, Map<String, float[]> arrays,
            Map<String, String> vertexSources) {
        // Stride is the highest offset plus one: VERTEX 0, NORMAL 1, TEXCOORD 2 give stride 3, so
        // each corner takes three indices of p.
        int stride = 0;
        float[] positions = null, normals = null, uvs = null;
        int posOffset = 0, normalOffset = -1, uvOffset = -1;
        for (String[] input : inputs) {
            int offset = Integer.parseInt(input[2]);
            stride = Math.max(stride, offset + 1);
            String source = input[1];
            if ("VERTEX".equals(input[0])) {
                // A VERTEX source names a vertices element, mapped here to its position array;
                // otherwise the id is used as given.
                positions = source(arrays, vertexSources.containsKey(source) ? vertexSources.get(source) : source);
                posOffset = offset;
            } else if ("NORMAL".equals(input[0])) {
                normals = source(arrays, source);
                normalOffset = offset;
            } else if ("TEXCOORD".equals(input[0]) && uvs == null) {
                uvs = source(arrays, source);
                uvOffset = offset;
            }
        }
        // Without positions the geometry gets no corners, and concat then adds nothing.
        if (positions == null || stride == 0) {
            return new float[0];
        }
        // E.g. 9 indices at stride 3 give 3 corners; a trailing partial corner is dropped.
        int corners = indices.length / stride;
        float[] out = new float[corners * 8];
        for (int c = 0; c < corners; c++) {
            int base = c * stride;
            int p = (int) indices[base + posOffset] * 3;
            out[c * 8] = positions[p];
            out[c * 8 + 1] = positions[p + 1];
            out[c * 8 + 2] = positions[p + 2];
            if (uvs != null) {
                int t = (int) indices[base + uvOffset] * 2;
                out[c * 8 + 3] = uvs[t];
                // Flipped v, matching the OBJ path.
                out[c * 8 + 4] = 1 - uvs[t + 1];
            }
            if (normals != null) {
                int n = (int) indices[base + normalOffset] * 3;
                out[c * 8 + 5] = normals[n];
                out[c * 8 + 6] = normals[n + 1];
                out[c * 8 + 7] = normals[n + 2];
            }
        }
        return out;
    }

    private static float[] source(Map<String, float[]> arrays, String sourceId) {
        // Sources commonly hold their data in an array whose id adds "-array"; otherwise the id
        // itself names the array.
        float[] values = arrays.get(sourceId + "-array");
        return values != null ? values : arrays.get(sourceId);
    }

    /** COLLADA matrices are row-major; GL's column-major. */
    private static ArrayList<float[]> matrices(float[] values) {
        ArrayList<float[]> frames = new ArrayList<float[]>();
        // Sixteen values per frame: 48 values give 3 frames, and a trailing partial matrix is
        // dropped.
        for (int i = 0; i + 16 <= values.length; i += 16) {
            float[] m = new float[16];
            // Transposes the row-major COLLADA matrix into the column-major layout GL matrices
            // use.
            Matrix.transposeM(m, 0, values, i);
            frames.add(m);
        }
        return frames;
    }

    private static float[] floats(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return new float[0];
        }
        // Splitting on any whitespace run also handles newlines and tabs between numbers.
        String[] parts = trimmed.split("\\s+");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i]);
        }
        return values;
    }

    private static String ref(String url) {
        // Strips the leading "#" of a COLLADA URL, so "#geom1" becomes "geom1".
        return url != null && url.startsWith("#") ? url.substring(1) : url;
    }

    private static float[] concat(float[] first, float[] second) {
        if (first == null) {
            // The first call for a geometry keeps the array as returned, without copying.
            return second;
        }
        float[] out = new float[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }
}
