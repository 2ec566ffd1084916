/*
 * Forms the 3D scene graph and renders it with OpenGL ES 2.0. Each object has a transform, alpha,
 * visibility, children and optional mesh data made of vertex attributes and triangle indices.
 * dispatchDraw walks the tree depth first and applies each object's transform on top of its
 * parent's between a MatrixConstants push and pop. draw binds a shader, has drawMVPMatrix load the
 * matrices, binds attributes from VBOs or client memory and issues one indexed draw call. The last
 * MVP is kept so getHittingTarget can project the bounds and test touch points, while prepare
 * uploads pending textures before the draw pass.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.render.RenderItem;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.tween.impl.Tween;
import com.cmcm.gl.engine.c3dengine.tween.node.TransformNode;
import com.cmcm.gl.engine.effect.blur2.ShaderProgram;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.math.MeshData;
import com.cmcm.gl.engine.math.TextureHandle;
import com.cmcm.gl.engine.math.Vector3;
import com.cmcm.gl.engine.math.buffer.ShortIndexBuffer;
import com.cmcm.gl.engine.math.buffer.Vector3Buffer;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.shader.effect.BaseShader;
import com.cmcm.gl.engine.texture.Texture;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Node of the 3D scene: transform, alpha and visibility, children, and an optional mesh
 * (vertices, faces, texture, shader) drawn through the MatrixConstants model-view stack.
 */
public class SceneObject implements TransformNode {
    /** gesture callbacks of one object, dispatched by the scene root */
    public interface MouseEventListener {
        boolean onDown(MotionEvent e);

        boolean onMove(MotionEvent down, MotionEvent e);

        boolean onTouchUp(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onSingleTapUp(MotionEvent e);
    }

    /** listener of objects that handle no gestures: consumes nothing */
    private static final MouseEventListener NO_GESTURES = new MouseEventListener() {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onMove(MotionEvent down, MotionEvent e) {
            return false;
        }

        public boolean onTouchUp(MotionEvent e) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };

    /**
     * Values for setRenderFaceType: FACE_BACK makes draw cull the front faces, and any other value
     * culls the back faces.
     */
    public static final int FACE_FRONT = 0;
    public static final int FACE_BACK = 1;

    /**
     * Shared by all instances. objectCount rises in the six-argument constructor, which every
     * constructor reaches, and falls in destroy. drawCount counts mesh draws since the last log
     * call.
     */
    private static int objectCount = 0;
    private static int drawCount = 0;

    /** MVP matrix of the last draw: projects the bounds for hit testing */
    public final float[] AABB_MATRIX = new float[16];
    /**
     * Set by the first drawMVPMatrix and never cleared. Until then AABB_MATRIX holds no MVP, so
     * hit testing skips objects that were never drawn.
     */
    private boolean drawn = false;

    private final Vector3 position = new Vector3();
    private final Vector3 rotation = new Vector3();
    private final Vector3 scale = new Vector3(1, 1, 1);
    /**
     * Multiplies all three scale factors in drawMVPMatrix: scale (2, 1, 1) with unit 0.5 draws as
     * (1, 0.5, 0.5).
     */
    private float scaleUnit = 1f;
    /**
     * At 0 or below, draw skips the mesh but still applies the transform, so children keep drawing
     * in their place.
     */
    private float alpha = 255f;
    private boolean visible = true;

    private SceneObject parent;
    private final ArrayList<SceneObject> children = new ArrayList<SceneObject>();
    private Tween tweenChild;

    private final MeshData vertices;
    private final ShortIndexBuffer faces;
    private Color2 defaultColor = new Color2(255, 255, 255, 255);

    private boolean useVBO;
    /**
     * Slots of vbos and vboDirty are 0 positions, 1 uvs, 2 normals and 3 colors; an id of 0 means
     * no buffer has been generated yet. Every slot starts dirty, so the first upload copies each
     * present buffer.
     */
    private final int[] vbos = new int[4];
    private final boolean[] vboDirty = new boolean[]{true, true, true, true};
    private boolean doubleSided = false;
    private boolean depthTest = true;
    private int renderFaceType = FACE_FRONT;
    /**
     * Sent as u_lightDir to shaders that declare it.
     */
    private final float[] lightPosition = new float[]{0, 0, 1};

    private Texture texture;
    private TextureHandle textureHandle;
    private ShaderProgram customShader;
    /** shader of the current draw */
    protected ShaderProgram mShader;

    /**
     * False until a bound setter runs, and getHittingTarget ignores objects without bounds. minZ
     * and maxZ are only set through setAABB or calAABB.
     */
    private boolean initAABB = false;
    private float minX, minY, minZ, maxX, maxY, maxZ;

    /**
     * Scratch arrays reused by drawMVPMatrix and containsProjected, so per-frame work allocates
     * none.
     */
    private final float[] modelView = new float[16];
    private final float[] tmpMatrix = new float[16];
    private final float[] itMatrix = new float[16];
    private final float[] corner = new float[4];
    private final float[] projected = new float[4];

    public SceneObject() {
        // No capacity: an empty mesh that draws nothing itself but still transforms its children.
        this(0, 0);
    }

    public SceneObject(int maxVerts, int maxFaces) {
        this(maxVerts, maxFaces, true, true, false, false);
    }

    public SceneObject(int maxVerts, int maxFaces, Boolean uvs, Boolean normals, Boolean colors) {
        // The boxed arguments are unboxed, so null throws NullPointerException. VBOs are off on
        // this path.
        this(maxVerts, maxFaces, uvs, normals, false, colors);
    }

    public SceneObject(int maxVerts, int maxFaces, boolean uvs, boolean normals, boolean useVBO, boolean colors) {
        vertices = new MeshData(maxVerts, uvs, normals, colors);
        faces = new ShortIndexBuffer(maxFaces);
        this.useVBO = useVBO;
        objectCount++;
    }

    public static String log() {
        // Returns the counts and resets drawCount, so each call reports the draws since the
        // previous call.
        String result = "--scene objects--\n  count:" + objectCount + "  draws:" + drawCount + "\n";
        drawCount = 0;
        return result;
    }

    // transform

    public Vector3 position() {
        return position;
    }

    public Vector3 rotation() {
        return rotation;
    }

    public Vector3 scale() {
        return scale;
    }

    public float getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(float unit) {
        scaleUnit = unit;
    }

    /**
     * 0..255
     */
    public float alpha() {
        return alpha;
    }

    public void alpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean visible() {
        return visible;
    }

    public void visible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public Tween getTweenChild() {
        return tweenChild;
    }

    @Override
    public void setTweenChild(Tween tween) {
        tweenChild = tween;
    }

    // children

    public void addChild(SceneObject child) {
        // Re-parenting first removes the child from its old parent, so it is never listed twice.
        // Adding it again to the same parent moves it to the end, which draws it last and tests it
        // first for hits.
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        children.add(child);
        child.parent = this;
        invalidate();
    }

    public boolean removeChild(SceneObject child) {
        boolean removed = children.remove(child);
        if (removed) {
            child.parent = null;
            invalidate();
        }
        return removed;
    }

    public SceneObject removeChildAt(int index) {
        // An invalid index throws IndexOutOfBoundsException from ArrayList before any state
        // changes.
        SceneObject child = children.remove(index);
        child.parent = null;
        invalidate();
        return child;
    }

    public SceneObject getChildAt(int index) {
        return children.get(index);
    }

    public int numChildren() {
        return children.size();
    }

    public List<SceneObject> children() {
        // The live list: editing it directly bypasses the parent link and invalidate.
        return children;
    }

    // frame

    /**
     * Asks for a new frame; the scene root passes the request to its engine.
     */
    public void invalidate() {
        // Each call climbs one level. On an object with no parent the request ends here and does
        // nothing unless a subclass overrides this method.
        if (parent != null) {
            parent.invalidate();
        }
    }

    /**
     * Prepare pass before the frame: marks the textures of this subtree used and uploads the
     * pending ones. item is the 2D render item hosting the scene (null on the wallpaper path).
     */
    public void prepare(RenderItem item) {
        // Only a Texture is marked and updated here; a TextureHandle set through
        // texture(TextureHandle) is left alone.
        if (texture != null) {
            texture.markUsed();
            texture.update();
        }
        for (int i = 0; i < children.size(); i++) {
            children.get(i).prepare(item);
        }
    }

    /**
     * Called before the object and its children are drawn.
     */
    public void onDrawStart() {
    }

    public void dispatchDraw() {
        // An invisible object skips its whole subtree, including onDrawStart.
        if (!visible) {
            return;
        }
        onDrawStart();
        // The push before draw and the pop after the children limit this object's transform to its
        // subtree. Without the pop, the transform would also move its later siblings.
        MatrixConstants.push();
        draw();
        for (int i = 0; i < children.size(); i++) {
            children.get(i).dispatchDraw();
        }
        MatrixConstants.pop();
    }

    /**
     * Applies the transform to the current model-view matrix, then draws the mesh (if any).
     */
    public void draw() {
        // The shader is bound before drawMVPMatrix because glUniformMatrix4fv writes into the
        // program in use. With no faces, or with alpha at 0, only the transform runs.
        boolean hasMesh = faces.size() > 0 && alpha > 0;
        if (hasMesh) {
            mShader = selectShader();
            mShader.bind();
        }
        drawMVPMatrix();
        if (!hasMesh) {
            return;
        }
        drawCount++;
        ShaderProgram shader = mShader;
        int program = shader.id;
        // Runs before the attributes are bound, so bindAttribute sees the VBO ids generated there.
        uploadVBOs();

        // Looked up by name on every draw. It is -1 when the shader has no a_normal, and then both
        // binding and disabling skip it.
        int normalHandle = GLES20.glGetAttribLocation(program, "a_normal");
        bindAttribute(shader.maPositionHandle, 0, 3, vertices.getPositions().getBuffer());
        if (vertices.getUvs() != null) {
            bindAttribute(shader.maTextureHandle, 1, 2, vertices.getUvs().getBuffer());
        }
        if (vertices.getNormals() != null) {
            bindAttribute(normalHandle, 2, 3, vertices.getNormals().getBuffer());
        }
        if (vertices.getColors() != null) {
            bindAttribute(shader.maColorHandle, 3, 4, vertices.getColors().getBuffer());
        }
        // Unbinding the array buffer stops later client-side attribute pointers from being read as
        // offsets into a VBO.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        int textureId = textureId();
        if (textureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        // alpha / 255 turns the 0..255 range into 0..1: 255 gives 1.0 and 128 gives about 0.502.
        defaultColor.applyAlpha(alpha / 255f);
        if (shader.muColorHandle != -1) {
            shader.uniformColor(defaultColor.rgba);
        }
        if (shader.muAlphaHandle != -1) {
            shader.uniformAlpha(alpha / 255f);
        }
        int lightHandle = GLES20.glGetUniformLocation(program, "u_lightDir");
        if (lightHandle != -1) {
            GLES20.glUniform3fv(lightHandle, 1, lightPosition, 0);
        }
        // BaseShader subclasses receive this object here to set their own uniforms, and
        // onShaderUnbind is called after the draw.
        if (shader instanceof BaseShader) {
            ((BaseShader) shader).onShaderBind(this);
        }

        if (depthTest) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
        if (doubleSided) {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(renderFaceType == FACE_BACK ? GLES20.GL_FRONT : GLES20.GL_BACK);
        }

        // Each face is three shorts, so the count is faces.size() * 3. GL reads the client buffer
        // from its position, hence the reset to 0.
        faces.getBuffer().position(0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, faces.size() * 3, GLES20.GL_UNSIGNED_SHORT, faces.getBuffer());

        if (shader instanceof BaseShader) {
            ((BaseShader) shader).onShaderUnbind();
        }
        // All four handles are disabled after the draw, so the next object's shader does not read
        // arrays left enabled here. Handles of -1 are skipped.
        disableAttribute(shader.maPositionHandle);
        disableAttribute(shader.maTextureHandle);
        disableAttribute(normalHandle);
        disableAttribute(shader.maColorHandle);
        if (textureId != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Translates, rotates and scales the current model-view matrix by this object's transform,
     * then writes the MVP (current matrix x model-view) into AABB_MATRIX and the shader.
     */
    public void drawMVPMatrix() {
        // The order of these calls fixes how translation, rotations and scale compose; swapping
        // them moves or turns the object differently.
        MatrixConstants.translate(position.x, position.y, position.z);
        MatrixConstants.rotate(rotation.x, 1, 0, 0);
        MatrixConstants.rotate(rotation.y, 0, 1, 0);
        MatrixConstants.rotate(rotation.z, 0, 0, 1);
        MatrixConstants.scale(scale.x * scaleUnit, scale.y * scaleUnit, scale.z * scaleUnit);

        // Copies the 16 floats at stackOffset, the top of the model-view stack after this object's
        // transform.
        System.arraycopy(MatrixConstants.modelViewStack, MatrixConstants.stackOffset, modelView, 0, 16);
        // MVP = currentMatrix x modelView; currentMatrix is also what the shader receives as
        // MATRIX_P.
        Matrix.multiplyMM(MatrixConstants.mvpMatrix, 0, MatrixConstants.currentMatrix, 0, modelView, 0);
        System.arraycopy(MatrixConstants.mvpMatrix, 0, AABB_MATRIX, 0, 16);
        drawn = true;

        // Uniforms are written only when a program exists and the object has faces. Meshless
        // objects still update the matrix stack and AABB_MATRIX.
        if (mShader != null && mShader.id != 0 && faces.size() > 0) {
            int program = mShader.id;
            GLES20.glUniformMatrix4fv(mShader.muMVPMatrixHandle, 1, false, MatrixConstants.mvpMatrix, 0);
            int mvHandle = GLES20.glGetUniformLocation(program, "MATRIX_MV");
            if (mvHandle != -1) {
                GLES20.glUniformMatrix4fv(mvHandle, 1, false, modelView, 0);
            }
            int pHandle = GLES20.glGetUniformLocation(program, "MATRIX_P");
            if (pHandle != -1) {
                GLES20.glUniformMatrix4fv(pHandle, 1, false, MatrixConstants.currentMatrix, 0);
            }
            int itHandle = GLES20.glGetUniformLocation(program, "MATRIX_IT_MV");
            if (itHandle != -1) {
                // The inverse-transpose of the model-view, for shaders that transform normals with
                // MATRIX_IT_MV.
                Matrix.invertM(tmpMatrix, 0, modelView, 0);
                Matrix.transposeM(itMatrix, 0, tmpMatrix, 0);
                GLES20.glUniformMatrix4fv(itHandle, 1, false, itMatrix, 0);
            }
        }
    }

    /**
     * Without a custom shader: texture plus vertex colors picks VERTEX_COLOR, texture alone picks
     * TEXTURE_ALPHA, colors alone pick GRADIENT, and neither picks COLOR.
     */
    private ShaderProgram selectShader() {
        if (customShader != null) {
            return customShader;
        }
        boolean colors = vertices.hasColors();
        if (textureId() != 0) {
            return colors ? ShaderRegistry.VERTEX_COLOR : ShaderRegistry.TEXTURE_ALPHA;
        }
        return colors ? ShaderRegistry.GRADIENT : ShaderRegistry.COLOR;
    }

    private int textureId() {
        // Texture takes precedence over TextureHandle, though each setter clears the other. A
        // result of 0 means no texture, and draw then binds none.
        if (texture != null) {
            return texture.getId2();
        }
        if (textureHandle != null) {
            return textureHandle.getId();
        }
        return 0;
    }

    private void bindAttribute(int handle, int slot, int size, Buffer buffer) {
        if (handle == -1) {
            return;
        }
        // With a generated VBO, the pointer is offset 0 into it; otherwise GL reads from the
        // client buffer, rewound to 0. size is the float count per vertex: 3 for positions and
        // normals, 2 for uvs and 4 for colors.
        if (useVBO && vbos[slot] != 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos[slot]);
            GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, 0);
        } else {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            buffer.position(0);
            GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, buffer);
        }
        GLES20.glEnableVertexAttribArray(handle);
    }

    private void disableAttribute(int handle) {
        if (handle != -1) {
            GLES20.glDisableVertexAttribArray(handle);
        }
    }

    /**
     * Uploads the vertex buffers marked changed into their VBOs (GL thread).
     */
    private void uploadVBOs() {
        if (!useVBO) {
            return;
        }
        // Array order matches the slot numbers and the update...VBO methods. Absent attribute
        // buffers stay null and are skipped.
        Buffer[] buffers = new Buffer[]{
                vertices.getPositions().getBuffer(),
                vertices.getUvs() == null ? null : vertices.getUvs().getBuffer(),
                vertices.getNormals() == null ? null : vertices.getNormals().getBuffer(),
                vertices.getColors() == null ? null : vertices.getColors().getBuffer()};
        for (int slot = 0; slot < 4; slot++) {
            if (buffers[slot] == null || !vboDirty[slot]) {
                continue;
            }
            // An id is generated once per slot; later uploads refill the same buffer.
            if (vbos[slot] == 0) {
                GLES20.glGenBuffers(1, vbos, slot);
            }
            buffers[slot].position(0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos[slot]);
            // capacity() * 4 is the byte size of a float buffer, so the whole capacity is
            // uploaded, not just the vertices in use.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffers[slot].capacity() * 4, buffers[slot],
                    GLES20.GL_DYNAMIC_DRAW);
            // Clearing the flag stops re-uploads. After vertex data is edited, for example by a
            // deformer, the matching update method must be called or the VBO keeps the old data.
            vboDirty[slot] = false;
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Frees the VBOs and leaves the scene graph.
     */
    public void destroy() {
        // Deleting the buffers and marking every slot dirty lets a later draw regenerate and
        // refill them. Children are neither destroyed nor detached from this object.
        for (int slot = 0; slot < 4; slot++) {
            if (vbos[slot] != 0) {
                GLES20.glDeleteBuffers(1, vbos, slot);
                vbos[slot] = 0;
            }
            vboDirty[slot] = true;
        }
        if (parent != null) {
            parent.removeChild(this);
        }
        objectCount--;
    }

    // geometry

    public MeshData vertices() {
        return vertices;
    }

    public Vector3Buffer points() {
        return vertices.getPositions();
    }

    public Vector3Buffer normals() {
        return vertices.getNormals();
    }

    public ShortIndexBuffer faces() {
        return faces;
    }

    public Color2 getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(Color2 color) {
        defaultColor = color;
    }

    public boolean useVBO() {
        return useVBO;
    }

    public void useVBO(boolean use) {
        // Turning VBOs off leaves existing buffers allocated until destroy.
        useVBO = use;
    }

    public void updatePointsVBO() {
        // Has an effect only while useVBO is on; without VBOs the client buffer is read on every
        // draw.
        vboDirty[0] = true;
    }

    public void updateUvsVBO() {
        vboDirty[1] = true;
    }

    public void updateNormalVBO() {
        vboDirty[2] = true;
    }

    public void updateColorVBO() {
        vboDirty[3] = true;
    }

    public void doubleSidedEnabled(boolean enabled) {
        doubleSided = enabled;
    }

    public boolean depthTestEnabled() {
        return depthTest;
    }

    public void depthTestEnabled(boolean enabled) {
        depthTest = enabled;
    }

    /**
     * FACE_FRONT draws the front faces, FACE_BACK the back faces.
     */
    public void setRenderFaceType(int type) {
        renderFaceType = type;
    }

    public void setLightPosition(float x, float y, float z) {
        lightPosition[0] = x;
        lightPosition[1] = y;
        lightPosition[2] = z;
    }

    // texture and shader

    public Texture texture() {
        return texture;
    }

    public void texture(Texture texture) {
        this.texture = texture;
        this.textureHandle = null;
    }

    public void texture(TextureHandle handle) {
        this.textureHandle = handle;
        this.texture = null;
    }

    public void setCustomShader(ShaderProgram shader) {
        customShader = shader;
    }

    // bounds

    public float minX() {
        return minX;
    }

    public float minY() {
        return minY;
    }

    public float minZ() {
        return minZ;
    }

    public float maxX() {
        return maxX;
    }

    public float maxY() {
        return maxY;
    }

    public float maxZ() {
        return maxZ;
    }

    public void minX(float v) {
        // Any single setter marks the bounds as set, so bounds never assigned keep their earlier
        // values, 0 at first.
        minX = v;
        initAABB = true;
    }

    public void maxX(float v) {
        maxX = v;
        initAABB = true;
    }

    public void minY(float v) {
        minY = v;
        initAABB = true;
    }

    public void maxY(float v) {
        maxY = v;
        initAABB = true;
    }

    public void setAABB(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
        initAABB = true;
    }

    /**
     * Bounds of the mesh points (empty mesh: nothing set).
     */
    public void calAABB() {
        // Bounds are in the mesh's own coordinates, which containsProjected projects with
        // AABB_MATRIX. Example: points (1, 2, 0) and (-1, 5, 3) give min (-1, 2, 0) and max (1, 5,
        // 3).
        Vector3Buffer points = points();
        int count = points.size();
        if (count == 0) {
            return;
        }
        float x0 = points.getX(0), y0 = points.getY(0), z0 = points.getZ(0);
        float x1 = x0, y1 = y0, z1 = z0;
        for (int i = 1; i < count; i++) {
            x0 = Math.min(x0, points.getX(i));
            y0 = Math.min(y0, points.getY(i));
            z0 = Math.min(z0, points.getZ(i));
            x1 = Math.max(x1, points.getX(i));
            y1 = Math.max(y1, points.getY(i));
            z1 = Math.max(z1, points.getZ(i));
        }
        setAABB(x0, y0, z0, x1, y1, z1);
    }

    public boolean isInitAABB() {
        return initAABB;
    }

    // touch

    public MouseEventListener getMouseEventListener() {
        // A shared listener that consumes nothing; an override can return a listener of its own to
        // take gestures.
        return NO_GESTURES;
    }

    /**
     * The object under a scene point (screen centre origin, y up, ScreenMetrics scale): the
     * children from the last drawn (topmost) down, then this object by its bounds as last drawn.
     * Invisible objects and their children are not hit.
     */
    public SceneObject getHittingTarget(float x, float y, boolean skipChildren) {
        if (!visible) {
            return null;
        }
        // Children are tested from last to first because later children draw on top. The first hit
        // wins, and a child wins over its parent; skipChildren tests only this object.
        if (!skipChildren) {
            for (int i = children.size() - 1; i >= 0; i--) {
                SceneObject hit = children.get(i).getHittingTarget(x, y, false);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // Bounds must be set and the object drawn at least once, so AABB_MATRIX holds a real MVP.
        if (initAABB && drawn && containsProjected(x, y)) {
            return this;
        }
        return null;
    }

    private boolean containsProjected(float x, float y) {
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE;
        float bottom = Float.MAX_VALUE, top = -Float.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            // Bit 0 of i picks the x bound, bit 1 the y bound and bit 2 the z bound: i = 5 gives
            // (maxX, minY, maxZ).
            corner[0] = (i & 1) == 0 ? minX : maxX;
            corner[1] = (i & 2) == 0 ? minY : maxY;
            corner[2] = (i & 4) == 0 ? minZ : maxZ;
            corner[3] = 1;
            Matrix.multiplyMV(projected, 0, AABB_MATRIX, 0, corner, 0);
            // Perspective divide; a w of 0 is replaced by 1 to avoid dividing by zero.
            float w = projected[3] != 0 ? projected[3] : 1f;
            float px = projected[0] / w * ScreenMetrics.screenScaleX;
            float py = projected[1] / w * ScreenMetrics.screenScaleY;
            left = Math.min(left, px);
            right = Math.max(right, px);
            bottom = Math.min(bottom, py);
            top = Math.max(top, py);
        }
        // The test uses the screen rectangle around the eight projected corners, edges included,
        // so a rotated box answers for a larger area than its outline.
        return x >= left && x <= right && y >= bottom && y <= top;
    }
}
