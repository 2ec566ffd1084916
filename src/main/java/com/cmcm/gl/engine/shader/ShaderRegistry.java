/*
 * Holds one shared instance of each shader program used for 2D and 3D drawing, as static fields
 * that init() fills. Simple programs are built here from source strings. Most textured ones go
 * through the texture() helper, which wraps a common vertex shader. Programs that need extra
 * uniform setters are their own classes, created here with no arguments. Every field starts null,
 * so init() must run before any drawing code reads one.
 */
package com.cmcm.gl.engine.shader;

import com.cmcm.gl.engine.effect.blur2.HorizontalBlur;
import com.cmcm.gl.engine.effect.blur2.ShaderProgram;
import com.cmcm.gl.engine.effect.blur2.TextureLerpEffect;
import com.cmcm.gl.engine.effect.blur2.VerticalBlur;
import com.cmcm.gl.engine.shader.program.CircleFillProgram;
import com.cmcm.gl.engine.shader.program.CircleStrokeProgram;
import com.cmcm.gl.engine.shader.program.MaskProgram;
import com.cmcm.gl.engine.shader.program.ParameterProgram;

/**
 * The global programs of the current GL context. init() creates them; each compiles on its first bind().
 * Colours are premultiplied; vertex colours (a_color) come on the 0..255 scale.
 */
public class ShaderRegistry {
    /**
     * Shared by the texture programs built here and by MaskProgram and ParameterProgram. It places
     * each vertex by the MVP matrix alone and passes the texture coordinate through unchanged,
     * with no per-vertex colour.
     */
    public static final String TEXTURE_VERTEX_SHADER = "uniform mat4 MATRIX_MVP;\n" +
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoord;\n" +
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            "gl_Position = MATRIX_MVP * a_position;\n" +
            "v_texCoord = a_texCoord;\n" +
            "}\n";

    /**
     * Position-only stage for programs whose colour comes entirely from uniforms, as COLOR's does.
     */
    private static final String COLOR_VERTEX_SHADER = "uniform mat4 MATRIX_MVP;\n" +
            "attribute vec4 a_position;\n" +
            "void main() {\n" +
            "gl_Position = MATRIX_MVP * a_position;\n" +
            "}\n";

    /**
     * Converts a_color from 0..255 to 0..1 and premultiplies it. For example, (255, 0, 0, 128)
     * becomes c = (1, 0, 0, 0.502) and v_color = (0.502, 0, 0, 0.502), so the fragment stage can
     * simply multiply.
     */
    private static final String VERTEX_COLOR_VERTEX_SHADER = "uniform mat4 MATRIX_MVP;\n" +
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoord;\n" +
            "attribute vec4 a_color;\n" +
            "varying vec2 v_texCoord;\n" +
            "varying vec4 v_color;\n" +
            "void main() {\n" +
            "gl_Position = MATRIX_MVP * a_position;\n" +
            "v_texCoord = a_texCoord;\n" +
            "vec4 c = a_color / 255.0;\n" +
            "v_color = vec4(c.rgb * c.a, c.a);\n" +
            "}\n";

    /** plain colour */
    public static ShaderProgram COLOR;
    /** per-vertex colour times alpha */
    public static ShaderProgram GRADIENT;
    /** texture */
    public static ShaderProgram TEXTURE;
    /** texture times alpha */
    public static ShaderProgram TEXTURE_ALPHA;
    /** texture times colour */
    public static ShaderProgram TEXTURE_COLOR;
    /** colour filter: the colour in the texture's shape */
    public static ShaderProgram TEXTURE_COLOR_HIDDEN;
    /**
     * Texture times colour, cut by a second texture's alpha; after binding, its samplers must be
     * pointed at units 0 and 1.
     */
    public static MaskProgram MASK;
    /**
     * Texture blended towards the colour by a factor set through uniformParameter.
     */
    public static ParameterProgram PARAMETER;
    /** texture times per-vertex colour times alpha */
    public static ShaderProgram VERTEX_COLOR;
    /**
     * Anti-aliased disc on a quad; the ring program below also needs its radii set for each draw.
     */
    public static CircleFillProgram CIRCLE_FILL;
    public static CircleStrokeProgram CIRCLE_STROKE;
    /** blend of two textures */
    public static TextureLerpEffect BLEND;
    public static HorizontalBlur BLUR_FIRST;
    public static VerticalBlur BLUR_SECOND;

    /**
     * Builds a textured program whose fragment shader first samples u_texture into t and then runs
     * body, so body must assign gl_FragColor, usually from t. The uniforms text is spliced in
     * after the sampler and must declare every uniform that body reads, such as u_alpha.
     */
    private static ShaderProgram texture(String body, String uniforms) {
        return new ShaderProgram(TEXTURE_VERTEX_SHADER,
                "precision mediump float;\n" +
                        "uniform sampler2D u_texture;\n" +
                        uniforms +
                        "varying vec2 v_texCoord;\n" +
                        "void main() {\n" +
                        "vec4 t = texture2D(u_texture, v_texCoord);\n" +
                        body +
                        "}\n");
    }

    /**
     * Creates the programs for a new GL context (the old ids belong to the lost context).
     */
    public static void init() {
        COLOR = new ShaderProgram(COLOR_VERTEX_SHADER,
                "precision mediump float;\n" +
                        "uniform vec4 u_color;\n" +
                        "void main() {\n" +
                        "gl_FragColor = u_color;\n" +
                        "}\n");
        // Repeats the 0..255 conversion and premultiplication of the vertex-colour stage, without
        // texture coordinates, and scales the result by u_alpha in the fragment stage.
        GRADIENT = new ShaderProgram(
                "uniform mat4 MATRIX_MVP;\n" +
                        "attribute vec4 a_position;\n" +
                        "attribute vec4 a_color;\n" +
                        "varying vec4 v_color;\n" +
                        "void main() {\n" +
                        "gl_Position = MATRIX_MVP * a_position;\n" +
                        "vec4 c = a_color / 255.0;\n" +
                        "v_color = vec4(c.rgb * c.a, c.a);\n" +
                        "}\n",
                "precision mediump float;\n" +
                        "uniform float u_alpha;\n" +
                        "varying vec4 v_color;\n" +
                        "void main() {\n" +
                        "gl_FragColor = v_color * u_alpha;\n" +
                        "}\n");
        // An empty uniforms string is valid, because this body reads only t.
        TEXTURE = texture("gl_FragColor = t;\n", "");
        TEXTURE_ALPHA = texture("gl_FragColor = t * u_alpha;\n", "uniform float u_alpha;\n");
        TEXTURE_COLOR = texture("gl_FragColor = t * u_color;\n", "uniform vec4 u_color;\n");
        // Only the texel's alpha is used, so the texture's colour channels are ignored: a texel
        // with alpha 0.5 gives half of u_color.
        TEXTURE_COLOR_HIDDEN = texture("gl_FragColor = u_color * t.a;\n", "uniform vec4 u_color;\n");
        MASK = new MaskProgram();
        PARAMETER = new ParameterProgram();
        // Texture, vertex colour and u_alpha are multiplied together; with premultiplied inputs,
        // every channel fades together.
        VERTEX_COLOR = new ShaderProgram(VERTEX_COLOR_VERTEX_SHADER,
                "precision mediump float;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "uniform float u_alpha;\n" +
                        "varying vec2 v_texCoord;\n" +
                        "varying vec4 v_color;\n" +
                        "void main() {\n" +
                        "gl_FragColor = texture2D(u_texture, v_texCoord) * v_color * u_alpha;\n" +
                        "}\n");
        CIRCLE_FILL = new CircleFillProgram();
        CIRCLE_STROKE = new CircleStrokeProgram();
        BLEND = new TextureLerpEffect();
        BLUR_FIRST = new HorizontalBlur();
        BLUR_SECOND = new VerticalBlur();
    }
}
