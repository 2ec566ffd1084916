/*
 * Shades a surface by blending its 2D texture with a cube map reflection, under diffuse lighting
 * from u_lightDir. The surface normal is perturbed per fragment by a normal map. The vertex shader
 * outputs eye-space position and normal plus the untouched object-space normal. The fragment
 * shader bends that normal, reflects the view ray around it to sample the cube map, and mixes the
 * two colours by texture alpha and u_textureStrength. Of its uniforms, this class uploads only
 * u_textureStrength. It looks up the location when the shader is created and sends getStrength on
 * every bind. The class is abstract, so a concrete subclass is required.
 */
package com.cmcm.gl.engine.effect.reflection;

import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.shader.effect.BaseShader;

public abstract class CubeReflectionShader extends BaseShader {
    /**
     * Strength 1.5 caps the reflection weight at 0.5 on opaque texels and at 1.0 on fully
     * transparent ones; see the mix in the fragment shader.
     */
    public final static float DEFAULT_STRENGTH = 1.5f;

    /**
     * Stays -1 when the linked program has no active u_textureStrength, and the bind step then
     * skips the upload.
     */
    private int strengthLocation;

    public CubeReflectionShader() {
        // Normals go through the inverse-transpose of the model-view matrix so they stay
        // perpendicular to the surface under non-uniform scaling. The object-space normal is also
        // passed on for the fragment-side perturbation.
        setVertexShader(
                "attribute vec4 a_position;\n" +
                        "attribute vec3 a_normal;\n" +
                        "attribute vec2 a_texCoord;\n" +
                        "\n" +
                        "uniform mat4 MATRIX_MVP;\n" +
                        "uniform mat4 MATRIX_MV;\n" +
                        "uniform mediump mat4 MATRIX_IT_MV;\n" +
                        "\n" +
                        "varying vec3 eyespaceNormal;\n" +
                        "varying vec3 normalVarying;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "varying vec4 eyespacePosition;\n" +
                        "\n" +
                        "\n" +
                        "void main(void)\n" +
                        "{\n" +
                        "\n" +
                        "    normalVarying = a_normal;\n" +
                        "    textureCoordinate = a_texCoord;\n" +
                        "    eyespaceNormal = (MATRIX_IT_MV * vec4(a_normal,0.0)).xyz;\n" +
                        "\n" +
                        "    eyespacePosition = MATRIX_MV * a_position;\n" +
                        "    gl_Position = MATRIX_MVP * a_position;\n" +
                        "\n" +
                        "}");

        // The object normal becomes spherical angles: theta = acos(y) and phi = atan(z, x). The
        // normal map's xy, minus 0.5, shifts those angles; a map texel of (0.5, 0.5) leaves the
        // normal unchanged. The rebuilt normal is moved to eye space. The reflection vector
        // mirrors the eye-to-point ray about it, with the eye at the origin. Colour = texture rgb
        // × alpha + cube rgb × min(1, strength - alpha), so at strength 1.5 an opaque texel gets
        // 0.5 of the cube colour. Everything is then scaled by the diffuse factor, and alpha is
        // forced to 1.
        setFragmentShader(
                "precision mediump float;      \n" +
                        "varying highp vec3 eyespaceNormal;\n" +
                        "varying highp vec3 normalVarying;\n" +
                        "varying mediump vec2 textureCoordinate;\n" +
                        "varying highp vec4 eyespacePosition;\n" +
                        "\n" +
                        "uniform mediump mat4 MATRIX_IT_MV;\n" +
                        "uniform highp vec4 u_specularColor; //materialSpecularColor\n" +
                        "uniform highp float u_specularExponent; //materialSpecularExponent\n" +
                        "uniform highp vec3 u_lightDir;\n" +
                        "\n" +
                        "uniform samplerCube textureCubemap0;\n" +
                        "uniform sampler2D textureNormal0;\n" +
                        "uniform sampler2D texture0;\n" +
                        "uniform float u_textureStrength;\n" +
                        "\n" +
                        "\n" +
                        "void main(void)\n" +
                        "{\n" +
                        "\n" +
                        "    mediump vec2 repetitions = vec2(1.0, 1.0);\n" +
                        "    mediump vec3 u_specularColor = u_specularColor.xyz;\n" +
                        "\n" +
                        "    highp float theta = acos(normalVarying.y);\n" +
                        "    highp float phi = atan(normalVarying.z, normalVarying.x);\n" +
                        "\n" +
                        "    highp vec2 deltaNormal = (texture2D(textureNormal0, textureCoordinate * repetitions).xy - 0.5);\n" +
                        "    theta = theta + deltaNormal.y;\n" +
                        "    phi = phi - deltaNormal.x;\n" +
                        "\n" +
                        "    highp vec3 normal = vec3(cos(phi) * sin(theta), cos(theta), sin(phi) * sin(theta));\n" +
                        "    normal = normalize((MATRIX_IT_MV * vec4(normal,0.0)).xyz);\n" +
                        "\n" +
                        "    //normal = normalize(eyespaceNormal);\n" +
                        "\n" +
                        "    mediump vec3 lightDirection = normalize(u_lightDir);\n" +
                        "    highp vec3 viewDirection = vec3(0.0, 0.0, 1.0);\n" +
                        "    highp vec3 halfPlane = normalize(lightDirection + viewDirection);\n" +
                        "\n" +
                        "    highp float diffuseFactor = max(0.0, dot(normal, lightDirection));\n" +
                        "    highp float specularFactor = max(0.0, dot(normal, halfPlane));\n" +
                        "\n" +
                        "    highp vec3 reflection = eyespacePosition.xyz - 2.0 * dot(eyespacePosition.xyz, normal) * normal;\n" +
                        "\n" +
                        "    vec4 textureColor = texture2D(texture0, textureCoordinate);\n" +
                        "    vec4 cubeColor = textureCube(textureCubemap0, reflection);\n" +
                        "    //cubeColor = vec4(0.1,0.1,0.1,1.0);\n" +
                        "    vec3 materialDiffuseColor = (vec4((textureColor.rgb * textureColor.a) + (cubeColor.rgb*(min(1.0,u_textureStrength-textureColor.a))),1.0)).xyz;\n" +
                        "\n" +
                        "    //highp vec3 materialDiffuseColor = textureCube(textureCubemap0, reflection).xyz;\n" +
                        "\n" +
                        "    highp vec3 color = diffuseFactor * materialDiffuseColor ;\n" +
                        "\n" +
                        "    gl_FragColor = vec4(color, 1);\n" +
                        "\n" +
                        "}");
    }

    /**
     * Public and non-final, so a subclass can override it to vary the strength; it is read on
     * every bind.
     */
    public float getStrength() {
        return DEFAULT_STRENGTH;
    }

    @Override
    public void onShaderCreated() {
        // Runs once the program exists; only the strength location is fetched here.
        strengthLocation = GLES20.glGetUniformLocation(id, "u_textureStrength");
    }

    @Override
    public void onShaderBind(SceneObject m) {
        // Guards against shaders where the strength uniform is inactive.
        if (strengthLocation!=-1) {
            GLES20.glUniform1f(strengthLocation, getStrength());
        }
    }
}
