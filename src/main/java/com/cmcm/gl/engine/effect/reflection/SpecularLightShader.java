/*
 * Shades a surface by blending its texture with a cube map reflection, as in the cube reflection
 * shader but with the interpolated eye-space normal and no normal map. Where the surface turns
 * away from the light, it shifts toward a specular colour, and the whole output is scaled by
 * u_alpha. On each bind, onShaderBind uploads three values, each only if its location is present.
 * These are the specular colour and light direction returned by the subclass's abstract getters,
 * and the strength from getStrength. The specular and strength locations are looked up once in
 * onShaderCreated.
 */
package com.cmcm.gl.engine.effect.reflection;

import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.shader.effect.BaseShader;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.math.Vector3;

public abstract class SpecularLightShader extends BaseShader {

    /**
     * Same strength rule as the cube shader: at 1.5, opaque texels take half the cube colour and
     * transparent ones take all of it.
     */
    public final static float DEFAULT_STRENGTH = 1.5f;

    private int specularColorLocation;
    private int strengthLocation;

    public SpecularLightShader() {
        super();
        // Eye-space position and inverse-transpose-transformed normal feed the fragment stage's
        // lighting and reflection. Clip position uses the full MVP matrix.
        setVertexShader("attribute vec4 a_position;\n" +
                "attribute vec3 a_normal;\n" +
                "attribute vec2 a_texCoord;\n" +
                "\n" +
                "uniform mat4 MATRIX_MVP;\n" +
                "uniform mat4 MATRIX_MV;\n" +
                "uniform mediump mat4 MATRIX_IT_MV;\n" +
                "\n" +
                "varying vec3 eyespaceNormal;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec4 eyespacePosition;\n" +
                "\n" +
                "\n" +
                "void main(void)\n" +
                "{\n" +
                "\n" +
                "    textureCoordinate = a_texCoord;\n" +
                "    eyespaceNormal = (MATRIX_IT_MV * vec4(a_normal,0.0)).xyz;\n" +
                "\n" +
                "    eyespacePosition = MATRIX_MV * a_position;\n" +
                "    gl_Position = MATRIX_MVP * a_position;\n" +
                "\n" +
                "}\n");

        // Diffuse factor d = max(0, normal · lightDir). The final rgb is d × material + (1 - d) ×
        // u_specularColor, so d = 0.25 gives 25% material and 75% specular colour. The material is
        // the same texture and cube-map mix as in the cube shader. u_alpha multiplies all four
        // output channels, including the fixed alpha of 1.
        setFragmentShader("precision mediump float;      \n" +
                "varying highp vec3 eyespaceNormal;\n" +
                "varying highp vec4 eyespacePosition;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "\n" +
                "uniform highp vec3 u_specularColor;\n" +
                "uniform highp vec3 u_lightDir;\n" +
                "\n" +
                "//\n" +
                "uniform sampler2D texture0;\n" +
                "uniform samplerCube textureCubemap0;\n" +
                "\n" +
                "uniform float u_alpha;\n" +
                "uniform float u_textureStrength;\n" +
                "\n" +
                "\n" +
                "void main(void)\n" +
                "{\n" +
                "\n" +
                "      highp vec3 lightDirection= normalize(u_lightDir);\n" +
                "\n" +
                "        highp vec3 normal = normalize(eyespaceNormal);\n" +
                "        highp vec3 viewDirection = vec3(0.0, 0.0, 1.0);\n" +
                "        highp vec3 halfPlane = normalize(lightDirection + viewDirection);\n" +
                "\n" +
                "        highp float diffuseFactor = max(0.0, dot(normal, lightDirection));\n" +
                "        highp float specularFactor = max(0.0, dot(normal, halfPlane));\n" +
                "\n" +
                "        highp vec3 reflection = eyespacePosition.xyz - 2.0 * dot(eyespacePosition.xyz, normal) * normal;\n" +
                "\n" +
                "        vec4 textureColor = texture2D(texture0, textureCoordinate);\n" +
                "        vec4 cubeColor = textureCube(textureCubemap0, reflection);\n" +
                "\n" +
                "        vec3 materialDiffuseColor = (vec4((textureColor.rgb * textureColor.a) + (cubeColor.rgb*(min(1.0,u_textureStrength-textureColor.a))),1.0)).xyz;\n" +
                "        highp vec3 color = diffuseFactor * materialDiffuseColor+(1.0-diffuseFactor)*u_specularColor;\n" +
                "\n" +
                "        gl_FragColor = u_alpha*vec4(color, 1);\n" +
                "\n" +
                "}");

    }


    public float getStrength() {
        return DEFAULT_STRENGTH;
    }

    @Override
    public void onShaderCreated() {
        // Either lookup can return -1 if the program does not use that uniform; the bind step
        // checks for this.
        specularColorLocation = GLES20.glGetUniformLocation(id, "u_specularColor");
        strengthLocation = GLES20.glGetUniformLocation(id, "u_textureStrength");
    }

    @Override
    public void onShaderBind(SceneObject m) {
        // Each upload is guarded, so a shader lacking a uniform skips both the getter call and the
        // GL call.
        if (specularColorLocation != -1) {
            Color2 s = getSpecularColor();
            GLES20.glUniform3f(specularColorLocation, s.red, s.green, s.blue);
        }

        // The light-direction handle is inherited, not looked up here; it is uploaded only when
        // valid.
        if (muLightDirHandle != -1) {
            Vector3 lightDir = getLightDirection();
            GLES20.glUniform3f(muLightDirHandle, lightDir.x, lightDir.y, lightDir.z);
        }

        if (strengthLocation != -1) {
            GLES20.glUniform1f(strengthLocation, getStrength());
        }
    }


    /**
     * Called on every bind where u_lightDir exists. The shader normalizes the vector, so only its
     * direction matters, and a zero vector gives an undefined normalize.
     */
    public abstract Vector3 getLightDirection();

    /**
     * Called on every bind where u_specularColor exists; only its red, green and blue fields are
     * uploaded.
     */
    public abstract Color2 getSpecularColor();
}
