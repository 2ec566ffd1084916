/*
 * Simulates cloth on a grid mesh. The constructor divides width and height by resolution to get
 * columns and rows, builds a ClothMesh, and attaches a ClothModifier driven by a single
 * SpringSimulation force. Script commands through invoke set stiffness, drag, fixed force offsets
 * or random force ranges, and pin two particles chosen by edge name. Each update draws new random
 * offsets for any axis that has a range before the base update runs, and the mesh steps the
 * simulation whenever it starts drawing.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.physics.cloth.ClothModifier;
import com.cmcm.gl.engine.c3dengine.force.SpringSimulation;
import com.cmcm.gl.engine.c3dengine.deform.modifier.physics.Particle;
import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.engine.parser.core.EngineContext;

import java.util.ArrayList;

import theme_engine.script.CommandParser.CommandValue;

public class ClothWidget extends TextureWidget {

    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";
    public static final String LOCK_DIRECTION = "lockDirection";
    /** 绳索硬度 */
    public static final String RIGIDITY = "rigidity";
    /** 风力阻力 */
    public static final String FRICTION = "friction";
    public static final String FORCE_X = "forceX";
    public static final String FORCE_Y = "forceY";
    public static final String FORCE_Z = "forceZ";
    public static final String FORCE_RANGE_X = "forceRangeX";
    public static final String FORCE_RANGE_Y = "forceRangeY";
    public static final String FORCE_RANGE_Z = "forceRangeZ";

    // 列数
    private int columns;
    // 行数
    private int rows;

    /**
     * Package-visible so ClothMesh can step it at every draw start.
     */
    ClothModifier clothBody;
    private SpringSimulation clothSimulation;
    /**
     * One random source per axis. While one has a range, update replaces that axis's offset with a
     * fresh value on every update, overriding any fixed force set earlier.
     */
    private RandomRange forceXInput = new RandomRange(this);
    private RandomRange forceYInput = new RandomRange(this);
    private RandomRange forceZInput = new RandomRange(this);
    /**
     * The two particles pinned by the last setLockDirection call. Both are null until the first
     * call and are freed before the next pair is pinned.
     */
    private Particle xConstraint;
    private Particle yConstraint;

    private GridPlane mesh;

    //初始化
    public ClothWidget(EngineContext engine, float width, float height, int resolution) {
        // Starts with no render node; the mesh becomes the render node at the end, after the cloth
        // modifier is attached.
        super(engine, null);

        // Both counts are truncated: width 300 with resolution 20 gives 15 columns, and so does
        // width 310. A resolution of 0 makes the float quotient infinite, which the cast clamps to
        // Integer.MAX_VALUE. setLockDirection indexes particles as if each row holds columns + 1
        // of them.
        this.columns = (int) (width / resolution);
        this.rows = (int) (height / resolution);
        this.mesh = new ClothMesh(this, width, height, columns, rows);

        this.mesh.useVBO(false);
        this.mesh.doubleSidedEnabled(true);//关闭顶点缓存器，开启双面渲染

        this.clothBody = new ClothModifier(this.mesh);
        this.clothSimulation = new SpringSimulation(0, 0);
        this.clothBody.addForce(this.clothSimulation);
        setRenderNode(this.mesh);
    }

    @Override
    public CommandValue invoke(String method, CommandValue... params) {
        if (LOCK_DIRECTION.equals(method)) {
            setLockDirection(params[0].stringValue);
        } else if (RIGIDITY.equals(method)) {
            setRigidity(params[0].floatValue);
        } else if (FRICTION.equals(method)) {
            setFriction(params[0].floatValue);
        } else if (FORCE_X.equals(method)) {
            setForceX(params[0].floatValue);
        } else if (FORCE_Y.equals(method)) {
            setForceY(params[0].floatValue);
        } else if (FORCE_Z.equals(method)) {
            setForceZ(params[0].floatValue);
        } else if (FORCE_RANGE_X.equals(method)) {
            setForceRangeX(params[0].floatValue, params[1].floatValue);
        } else if (FORCE_RANGE_Y.equals(method)) {
            setForceRangeY(params[0].floatValue, params[1].floatValue);
        } else if (FORCE_RANGE_Z.equals(method)) {
            setForceRangeZ(params[0].floatValue, params[1].floatValue);
        }
        return super.invoke(method, params);
    }

    @Override
    public void update() {
        // 随机力
        if (this.forceXInput.hasRange()) {
            this.clothSimulation.setOffsetX(this.forceXInput.nextRandom());
        }

        if (this.forceYInput.hasRange()) {
            this.clothSimulation.setOffsetY(this.forceYInput.nextRandom());
        }

        if (this.forceZInput.hasRange()) {
            this.clothSimulation.setOffsetZ(this.forceZInput.nextRandom());
        }
        super.update();
    }

    public void setRigidity(float rigidity) {
        this.clothSimulation.setStrength(rigidity);
    }


    public void setForceRangeX(float min, float max) {
        this.forceXInput.setRange(min, max);
    }

    //固定指定一边的两个角点，并放开之前固定的点
    public void setLockDirection(String direction) {
        if (this.xConstraint != null) {
            this.xConstraint.freeX = true;
            this.xConstraint.freeY = true;
            this.xConstraint.freeZ = true;
        }
        if (this.yConstraint != null) {
            this.yConstraint.freeX = true;
            this.yConstraint.freeY = true;
            this.yConstraint.freeZ = true;
        }

        // An unrecognised direction leaves both indices at 0, so only particle 0 ends up pinned,
        // held by both constraints.
        int i = 0;
        int j = 0;

        // Worked with 15 columns and 10 rows, or 16 particles per row: left pins 175 and 15, top
        // pins 160 and 175, right pins 160 and 0, bottom pins 0 and 15. A null direction throws
        // NullPointerException here, after the old pins have already been freed.
        if (direction.equals(LEFT)) {
            i = this.rows * (this.columns + 1) + this.columns;
            j = this.columns;
        } else if (direction.equals(TOP)) {
            i = this.rows * (this.columns + 1);
            j = this.columns + i;
        } else if (direction.equals(RIGHT)) {
            i = this.rows * (this.columns + 1);
            j = 0;
        } else if (direction.equals(BOTTOM)) {
            i = 0;
            j = this.columns;
        }

        // An index beyond the particle list throws IndexOutOfBoundsException. A particle is pinned
        // by clearing all three of its free flags.
        ArrayList particles = this.clothSimulation.getParticles();
        this.xConstraint = ((Particle) particles.get(i));
        this.xConstraint.freeX = false;
        this.xConstraint.freeY = false;
        this.xConstraint.freeZ = false;
        this.yConstraint = ((Particle) particles.get(j));
        this.yConstraint.freeX = false;
        this.yConstraint.freeY = false;
        this.yConstraint.freeZ = false;
    }

    public void setFriction(float friction) {
        this.clothSimulation.setDrag(friction);
    }

    public void setForceRangeY(float min, float max) {
        this.forceYInput.setRange(min, max);
    }

    /**
     * Sets a fixed offset and calls reset on the X random input; update overrides the offset only
     * while that input reports a range. The Y and Z setters below work the same way.
     */
    public void setForceX(float forceX) {
        this.clothSimulation.setOffsetX(forceX);
        this.forceXInput.reset();
    }

    public void setForceRangeZ(float min, float max) {
        this.forceZInput.setRange(min, max);
    }

    public void setForceY(float forceY) {
        this.clothSimulation.setOffsetY(forceY);
        this.forceYInput.reset();
    }

    public void setForceZ(float forceZ) {
        this.clothSimulation.setOffsetZ(forceZ);
        this.forceZInput.reset();
    }
}
