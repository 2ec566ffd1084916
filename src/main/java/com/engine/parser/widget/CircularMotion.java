/*
 * Textured widget that moves the head of a TrailShape around a circle. Scripts set the radius,
 * per-step speeds and an angle offset through invoke, and step() advances two rotation angles.
 * update() rotates the point (0, 0, radius) by those angles and hands it to the trail, whose tail
 * eases after it. Speeds and offsets are stored in radians once converted.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.math.Vector3;
import com.engine.parser.core.EngineContext;
import theme_engine.script.CommandParser.CommandValue;

import java.util.Map;

public class CircularMotion extends TextureWidget {
    public static final String ANGLE_OFFSET = "angleOffset";
    /**
     * Degrees-to-radians factor, pi / 180.
     */
    private double degToRad = 0.017453292519943295d;
    private double offsetX;
    private double offsetZ;
    private Vector3 position = new Vector3();
    private float radius;
    public static final String RADIUS = "radius";
    public static final String SPEED_X = "speedX";
    public static final String SPEED_Z = "speedZ";
    public static final String STEP = "step";
    public double speedX = 10.0d;
    public double speedZ = 10.0d;

    /**
     * Returns the object unchanged when either argument is null; otherwise generic properties are
     * applied in place.
     */
    public static CircularMotion configure(Map<String, String> props, CircularMotion object) {
        if (!(object == null || props == null)) {
            SceneObject.applyProperties(props, object);
        }
        return object;
    }

    public CircularMotion(EngineContext context, float v, String texture) {
        super(context, new TrailShape());
        setTextureName(texture);
        this.radius = v;
    }

    @Override
    public CommandValue invoke(String name, CommandValue... params) {
        if (RADIUS.equals(name)) {
            setRadius(params[0].floatValue);
        } else if (STEP.equals(name)) {
            step();
        } else if (ANGLE_OFFSET.equals(name)) {
            setAngleOffset(params[0].floatValue);
        } else if (SPEED_X.equals(name)) {
            setSpeedX(params[0].floatValue);
        } else if (SPEED_Z.equals(name)) {
            setSpeedZ(params[0].floatValue);
        }
        return super.invoke(name, params);
    }

    @Override
    public void update() {
        this.position.x = 0.0f;
        this.position.y = 0.0f;
        this.position.z = this.radius;
        // Rotation about X comes before rotation about Z; swapping the two calls moves the point
        // somewhere else.
        this.position.rotateX((float) this.offsetX);
        this.position.rotateZ((float) this.offsetZ);
        ((TrailShape) getRenderNode()).follow(this.position, this.offsetX, this.offsetZ);
    }

    public void setSpeedX(float speed) {
        // Input is in degrees per step: 10 becomes about 0.1745 radians.
        this.speedX = ((double) speed) * this.degToRad;
    }

    public void setSpeedZ(float speed) {
        this.speedZ = ((double) speed) * this.degToRad;
    }

    public void setAngleOffset(float angle) {
        // The angle multiplies the current speed rather than being used as an absolute angle. With
        // speedX 0.1745 and angle 3, offsetX becomes about 0.5236, so set the speeds first.
        this.offsetX = (float) (((double) angle) * this.speedX);
        this.offsetZ = (float) (((double) angle) * this.speedZ);
    }

    public void step() {
        // One call advances one step; the angles keep growing without wrapping.
        this.offsetX += this.speedX;
        this.offsetZ += this.speedZ;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
