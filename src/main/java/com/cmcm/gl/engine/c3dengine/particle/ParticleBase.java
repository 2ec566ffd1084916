/*
 * Holds the mutable state of one particle: position, rotation, scale, velocity, quad UV corners,
 * color and alpha, size, and flags for activity and visibility. Setters do not rebuild anything;
 * they record what changed in three dirty flags (transform, color, geometry). A renderer such as
 * ParticleMesh polls the getters, rewrites its vertex data and then calls the matching clear
 * method. The class also acts as a TransformNode holding one Tween, and it can carry a
 * MotionBehavior that is bound back to it.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.c3dengine.particle.motion.MotionBehavior;
import com.cmcm.gl.engine.c3dengine.tween.impl.Tween;
import com.cmcm.gl.engine.c3dengine.tween.node.TransformNode;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.math.Vector3;

public class ParticleBase implements TransformNode {

    private Object userData;

    /**
     * Public, so assigning it directly skips setVisible and leaves the transform flag untouched;
     * the vertices of a hidden particle are only collapsed once its transform is rebuilt.
     */
    public boolean visible = true;

    protected Vector3 position = new Vector3();
    protected Vector3 rotation = new Vector3();
    protected Vector3 scale = new Vector3(1, 1, 1);
    protected Vector3 velocity = new Vector3();

    /**
     * Scratch vertex positions that ParticleMesh fills with the transformed corners before copying
     * them into its buffer.
     */
    protected Vector3 pointA = new Vector3();
    protected Vector3 pointB = new Vector3();
    protected Vector3 pointC = new Vector3();
    protected Vector3 offset = new Vector3();

    /**
     * Only x and y are written by the UV setters; z keeps its initial 0.
     */
    protected Vector3 uvTopLeft = new Vector3(1,1, 0);
    protected Vector3 uvTopRight = new Vector3(0,1, 0);
    protected Vector3 uvBottomLeft = new Vector3(1, 0, 0);
    protected Vector3 uvBottomRight = new Vector3(0, 0, 0);

    /**
     * Starts as opaque white; alpha below is a separate 0–255 factor, and 255 leaves the color's
     * own alpha unchanged in ParticleMesh.updateColors.
     */
    protected Color2 color = new Color2(255,255,255, 255);
    protected float alpha = 255;
    private Tween tweenChild;

    private float width;
    private float height;

    /**
     * All three start true, so the first renderer pass writes the vertices, colors and UVs of
     * every particle once.
     */
    private boolean transformDirty = true;
    private boolean colorDirty = true;
    private boolean geometryDirty = true;

    /**
     * ParticleMesh.advanceParticle clears it and activate sets it again; only active particles are
     * advanced.
     */
    private boolean active = true;

    private boolean selected = false;
    private boolean locked = false;

    /**
     * Vertex slots and particle number assigned by the owning mesh; ParticleMesh uses
     * indexA..indexC as three consecutive vertices and index as the list position.
     */
    protected int indexA, indexB, indexC, index, indexD;

    private MotionBehavior effect;

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object data) {
        this.userData = data;
    }

    public float getRotationX() {
        return rotation.x;
    }

    public float getRotationY() {
        return rotation.y;
    }

    public float getRotationZ() {
        return rotation.z;
    }

    public float getScaleX() {
        return scale.x;
    }

    public float getScaleY() {
        return scale.y;
    }

    public float getScaleZ() {
        return scale.z;
    }

    public float getPositionX() {
        return position.x;
    }

    public float getPositionY() {
        return position.y;
    }

    public float getPositionZ() {
        return position.z;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * Selection and lock raise only the geometry flag, so they cause no transform rebuild.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        markGeometryDirty();
    }

    public void setLocked(boolean lock) {
        this.locked = lock;
        markGeometryDirty();
    }

    protected void markTransformDirty() {
        transformDirty = true;
    }

    protected void markGeometryDirty() {
        geometryDirty = true;
    }

    protected void markColorDirty() {
        colorDirty = true;
    }

    public void clearTransformDirty() {
        transformDirty = false;
    }

    public void clearColorDirty() {
        colorDirty = false;
    }

    public void clearGeometryDirty() {
        geometryDirty = false;
    }

    public boolean getTransformDirty() {
        return transformDirty;
    }

    public boolean getColorDirty() {
        return colorDirty;
    }

    public boolean getGeometryDirty() {
        return geometryDirty;
    }

    /**
     * The flag is raised only on a real change, because ParticleMesh.updatePoints chooses between
     * placing the corners and collapsing them to the origin when it rebuilds the transform.
     */
    public void setVisible(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            markTransformDirty();
        }
    }

    public void setRotationX(float x) {
        this.rotation.x = x;
        markTransformDirty();
    }

    public void setRotationY(float y) {
        this.rotation.y = y;
        markTransformDirty();
    }

    public void setRotationZ(float z) {
        this.rotation.z = z;
        markTransformDirty();
    }

    public void setScaleX(float x) {
        this.scale.x = x;
        markTransformDirty();
    }

    public void setScaleY(float y) {
        this.scale.y = y;
        markTransformDirty();
    }

    public void setScaleZ(float z) {
        this.scale.z = z;
        markTransformDirty();
    }

    public void setPositionZ(float z) {
        this.position.z = z;
        markTransformDirty();
    }

    public void setPositionX(float x) {
        this.position.x = x;
        markTransformDirty();
    }

    public void setPositionY(float y) {
        this.position.y = y;
        markTransformDirty();
    }

    /**
     * Returns the live vector, so changing it in place does not raise the transform flag, unlike
     * setVelocity.
     */
    public Vector3 getVelocity() {
        return velocity;
    }

    public void setVelocity(float x, float y, float z) {
        this.velocity.set(x, y, z);
        markTransformDirty();
    }

    public void deactivate() {
        this.active = false;
    }

    public void activate() {
        this.active = true;
    }

    public boolean getActive() {
       return active;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Width and height raise the transform flag, not the geometry flag.
     */
    public void setWidth(float w) {
        this.width = w;
        markTransformDirty();
    }

    public void setHeight(float h) {
        this.height = h;
        markTransformDirty();
    }

    /**
     * Expects at least four entries, ordered top-left, top-right, bottom-left, bottom-right, and
     * reads only x and y; each setter raises the geometry flag.
     */
    public void setUvs(Vector3[] uvs, float angle) {

        setUvTopLeft(uvs[0].x, uvs[0].y);
        setUvTopRight(uvs[1].x, uvs[1].y);
        setUvBottomLeft(uvs[2].x, uvs[2].y);
        setUvBottomRight(uvs[3].x, uvs[3].y);


        // Shifting by 0.5 before rotating and back afterwards turns the UVs about the center of
        // the unit texture square rather than about its corner at (0,0).
        uvTopLeft.x -= 0.5;
        uvTopLeft.y -= 0.5;
        uvTopRight.x -= 0.5;
        uvTopRight.y -= 0.5;
        uvBottomLeft.x -= 0.5;
        uvBottomLeft.y -= 0.5;
        uvBottomRight.x -= 0.5;
        uvBottomRight.y -= 0.5;

        uvTopLeft.rotate(angle);
        uvTopRight.rotate(angle);
        uvBottomLeft.rotate(angle);
        uvBottomRight.rotate(angle);

        uvTopLeft.x += 0.5;
        uvTopLeft.y += 0.5;
        uvTopRight.x += 0.5;
        uvTopRight.y += 0.5;
        uvBottomLeft.x += 0.5;
        uvBottomLeft.y += 0.5;
        uvBottomRight.x += 0.5;
        uvBottomRight.y += 0.5;

    }

    public void setUvs(Vector3[] uvs) {

        setUvTopLeft(uvs[0].x, uvs[0].y);
        setUvTopRight(uvs[1].x, uvs[1].y);
        setUvBottomLeft(uvs[2].x, uvs[2].y);
        setUvBottomRight(uvs[3].x, uvs[3].y);

        markGeometryDirty();
    }

    /**
     * Both the packed ARGB overload and the four-channel overload raise only the color flag.
     */
    public void setColor(int argb) {
        color.setColor(argb);
        markColorDirty();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        markColorDirty();
    }

    public void setColor(int r, int g, int b, int a) {
        color.setRgba(r, g, b, a);
        markColorDirty();
    }

    public void setUvTopLeft(float x, float y) {
        uvTopLeft.x = x;
        uvTopLeft.y = y;
        markGeometryDirty();
    }

    public void setUvTopRight(float x, float y) {
        uvTopRight.x = x;
        uvTopRight.y = y;
        markGeometryDirty();
    }

    public void setUvBottomLeft(float x, float y) {
        uvBottomLeft.x = x;
        uvBottomLeft.y = y;
        markGeometryDirty();
    }

    public void setUvBottomRight(float x, float y) {
        uvBottomRight.x = x;
        uvBottomRight.y = y;
        markGeometryDirty();
    }

    @Override
    public Tween getTweenChild() {
        return tweenChild;
    }

    @Override
    public void setTweenChild(Tween tween) {
        this.tweenChild = tween;
    }

    public MotionBehavior getEffect() {
        return effect;
    }

    /**
     * Binds in both directions: the particle keeps the behavior, and the behavior gets this
     * particle as its target. A null argument throws NullPointerException on the second call.
     */
    public void setEffect(MotionBehavior e) {
        this.effect = e;
        this.effect.setTarget(this);
    }
}
