/*
 * Renders a sprite as colored indexed triangles in two steps. First, draw stores the world matrix,
 * alpha and culling choice on the sprite from the render properties. Then drawNothing binds the
 * sprite's texture and program, applies those stored values as GL state and uniforms, and draws
 * from its vertex and index buffers. draw must run first for the stored values to be current.
 */
package com.cmcm.gl.engine.assist;

import android.opengl.Matrix;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.render.Renderer;
import com.cmcm.gl.engine.render2.RenderProperties;

import static android.opengl.GLES20.*;

class ColorOpRenderer implements Renderer {
    @Override
    public void drawNothing(int opCode, Recyclable item) {
        Sprite s = (Sprite) item;
        s.texture.bind();
        s.program.upload();
        if (s.visible) {
            DebugOverlay.count2Side();
            glDisable(GL_CULL_FACE);
        } else {
            glEnable(GL_CULL_FACE);
        }
        // The alpha stored in rotation is passed through the transform stack, whose rgba becomes
        // the color uniform.
        s.transformStack.applyAlpha(s.rotation);
        s.texture.uniformColor(s.transformStack.rgba);
        glUniformMatrix4fv(s.texture.muMVPMatrixHandle, 1,
                false, s.worldMatrix, 0);
        glBindBuffer(GL_ARRAY_BUFFER, s.program.getVertexVbo());
        // Enable a handle to the triangle vertices

        glEnableVertexAttribArray(s.texture.maPositionHandle);
        glVertexAttribPointer(s.texture.maPositionHandle,
                3, GL_FLOAT, false, 0, 0);

        // The attribute pointer keeps the vertex buffer, so unbinding it does not affect the draw.
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, s.program.getIndexVbo());
        glDrawElements(GL_TRIANGLES, s.program.getIndexLimit(),
                GL_UNSIGNED_SHORT, 0);
        DebugOverlay.countCommandSize("AssistColor", 0, 0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

        // Clean up
        glDisableVertexAttribArray(s.texture.maPositionHandle);
        glDisableVertexAttribArray(s.texture.maTextureHandle);
    }


    @Override
    public void draw(int op, Recyclable item,
                     RenderProperties renderIn) {
        Sprite sprite = (Sprite) item;
        Matrix.multiplyMM(sprite.worldMatrix, 0,
                renderIn.transform, 0, sprite.localMatrix, 0);
        // For example, render alpha 0.5 and scale 0.8 give a stored value of 0.4.
        sprite.rotation = renderIn.alpha;
        sprite.rotation *= sprite.scale;
        // visible records whether drawNothing should turn face culling off.
        if (renderIn.disableCulling) {
            sprite.visible = true;
        } else {
            sprite.visible = false;
        }
    }


}
