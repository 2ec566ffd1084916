/*
 * Draws a fixed number of independent triangles as one scene object, each triangle owning three
 * consecutive vertices. On every draw, updateParticles walks all particles: it rewrites a
 * particle's vertex colors when its color is dirty, rebuilds its corner positions when its
 * transform is dirty, advances it while active, and updates any attached effect. After that loop,
 * each dirty vertex buffer is pushed to its VBO when VBOs are in use, and only then does the
 * superclass draw.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.math.buffer.ColorBuffer;
import com.cmcm.gl.engine.math.buffer.Vector2Buffer;
import com.cmcm.gl.engine.math.buffer.Vector3Buffer;

import java.util.ArrayList;

public class ParticleMesh extends SceneObject {

    private String meshName = "ParticleTriangle";

    private int particleCount;

    private ArrayList particles;

    /**
     * Degrees-to-radians factor: a rotation of 90 becomes 90 * PI/180 = PI/2.
     */
    protected static double degToRad = Math.PI/180.0;

    public ParticleMesh(int count) {
        this(count, true);
    }

    private ParticleMesh(int count, boolean useVBO) {
        // Vertex capacity is three per particle, so a count of 4 reserves 12 vertices.
        super(count * 3, 0, true, true, useVBO, true);

        this.particleCount = count;
        particles = new ArrayList();
        initParticles(count);
    }

    private void initParticles(int count) {
        int indexCount = count*3;

        // Every vertex starts at the origin with uv (0,-1) and opaque white, so each triangle is
        // degenerate until updatePoints places it.
        for (int i = 0; i < indexCount; i++) {
            vertices().addVertex(0, 0, 0,
                    0,0,0,
                    0,-1,
                    1,1,1,1);
        }

        for (int i = 0; i < count; i++) {

            TriangleParticle p = new TriangleParticle();
            p.index = i;
            // Particle i owns vertices 3i, 3i+1 and 3i+2; particle 2 owns 6, 7 and 8.
            p.indexA = i*3;
            p.indexB = p.indexA+1;
            p.indexC = p.indexA+2;

            particles.add(p);
        }
    }

    private void updateColors(TriangleParticle particle) {
        if (vertices().hasColors()) {
            // Color alpha is scaled to a fraction and multiplied by the particle alpha, and the
            // RGB channels are premultiplied by the result; color alpha 255 with particle alpha
            // 0.5 gives 0.5 and halves each channel.
            float finalAlpha = (particle.color.alpha*particle.alpha)/255f;
            float r = particle.color.red*finalAlpha;
            float g = particle.color.green*finalAlpha;
            float b = particle.color.blue*finalAlpha;
            vertices().getColors().set(particle.indexA, r,g,b,finalAlpha);
            vertices().getColors().set(particle.indexB, r,g,b,finalAlpha);
            vertices().getColors().set(particle.indexC, r,g,b,finalAlpha);
            // The dirty flag is cleared only when the buffer has colors, so without colors it
            // stays set and this runs again every frame.
            particle.clearColorDirty();
        }
    }

    public TriangleParticle getParticle(int i) {
        return (TriangleParticle) particles.get(i);
    }

    protected void updateParticles() {

        // particleCount equals the list size fixed in the constructor.
        for (int i = 0; i < particleCount; i++) {
            TriangleParticle p = (TriangleParticle) particles.get(i);

            if (p.getColorDirty()) {
                updateColors(p);
            }

            if (p.getTransformDirty()) {
                updatePoints(p);
            }

            if (p.getActive()) {
                advanceParticle(p);
            }

            if (p.getEffect() != null) {
                p.getEffect().update();
            }
        }

        // Uploads run after the whole loop, so each dirty buffer reaches its VBO once per frame
        // rather than once per particle.
        if (((Vector3Buffer)vertices().getPositions()).isDirty() && useVBO()) {
            updatePointsVBO();
        }

        if (((Vector3Buffer)vertices().getNormals()).isDirty() && useVBO()) {
            updateNormalVBO();
        }

        if (((Vector2Buffer)vertices().getUvs()).isDirty() && useVBO()) {
            updateUvsVBO();
        }

        if (((ColorBuffer)vertices().getColors()).isDirty() && useVBO()) {
            updateColorVBO();
        }

    }

    /**
     * The default step deactivates the particle at once, so an active particle is advanced only
     * once unless a subclass overrides this.
     */
    protected void advanceParticle(TriangleParticle particle) {
        particle.deactivate();
    }

    public int getParticleCount() {
        return particleCount;
    }

    /**
     * Corners are scaled, then rotated about X, Y and Z in that order, then translated by
     * position; reordering these steps changes the resulting triangle.
     */
    protected void updatePoints(TriangleParticle p) {
        if (p.getVisible()) {

            p.pointA.x = p.cornerA.x;
            p.pointA.y = p.cornerA.y;
            p.pointA.z = p.cornerA.z;

            p.pointB.x = p.cornerB.x;
            p.pointB.y = p.cornerB.y;
            p.pointB.z = p.cornerB.z;

            p.pointC.x = p.cornerC.x;
            p.pointC.y = p.cornerC.y;
            p.pointC.z = p.cornerC.z;

            if (p.getScaleX() != 1f || p.getScaleY() != 1f) {


                p.pointA.x *= p.scale.x;
                p.pointB.x *= p.scale.x;
                p.pointC.x *= p.scale.x;


                p.pointA.y *= p.scale.y;
                p.pointB.y *= p.scale.y;
                p.pointC.y *= p.scale.y;
            }
            // Rotation angles are held in degrees, and any axis with zero rotation is skipped.
            float rx = (float) (p.rotation.x * degToRad);
            float ry = (float) ((p.rotation.y) * degToRad);
            float rz = (float) ((p.rotation.z) * degToRad);
            if (rx != 0f) {
                p.pointA.rotateX(rx);
                p.pointB.rotateX(rx);
                p.pointC.rotateX(rx);
            }

            if (ry != 0f) {
                p.pointA.rotateY(ry);
                p.pointB.rotateY(ry);
                p.pointC.rotateY(ry);
            }

            if (rz != 0f) {
                p.pointA.rotateZ(rz);
                p.pointB.rotateZ(rz);
                p.pointC.rotateZ(rz);
            }

            p.pointA.add(p.position);
            p.pointB.add(p.position);
            p.pointC.add(p.position);
        } else {
            p.pointA.x = 0;
            p.pointB.x = 0;
            p.pointC.x = 0;


            p.pointA.y = 0;
            p.pointB.y = 0;
            p.pointC.y = 0;

            p.pointA.z = 0;
            p.pointB.z = 0;
            p.pointC.z = 0;
        }



        points().set(p.indexA, p.pointA);
        points().set(p.indexB, p.pointB);
        points().set(p.indexC, p.pointC);

        p.clearTransformDirty();
    }

    @Override
    public void draw() {

        // Particle state must be flushed into the buffers before the superclass draws them.
        updateParticles();

        super.draw();
    }
}
