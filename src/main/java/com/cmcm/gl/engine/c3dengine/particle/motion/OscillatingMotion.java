/*
 * Moves its target steadily along one axis by step per update, wrapping back to the start value,
 * while setting the other axis to a sine offset.
 */
package com.cmcm.gl.engine.c3dengine.particle.motion;

public class OscillatingMotion extends MotionBehavior
{

	public static final int AXIS_X = 0;

	public static final int AXIS_Y = 1;

	private float minValue;
	private float maxValue;
	private float amplitude;

	private double angleUnit = 0.10471975511965977;
	private double angleStep;
	private float step = 1f; // 追踪增量单位
	private double phase = 0;
	private float current;
	private int axis = AXIS_Y;

	public OscillatingMotion()
	{
	}

	@Override
	public void update()
	{

		// With start 0, max 10 and step 3, current goes 3, 6, 9, then 12 wraps to 0, so the target
		// never receives a value past the bound.
		current = current + step;

		// The sine uses the phase before this update's increment, so the first offset is 0.
		// angleStep stays 0, and so does the offset, until setPeriod is called.
		float offset = (float) (Math.sin(phase) * amplitude);
		phase += angleStep;

		if (this.step < 0)
		{
			// With a negative step, maxValue serves as the lower bound.
			if (current < maxValue)
			{
				current = minValue;
			}
		} else
		{
			if (current > maxValue)
			{
				current = minValue;
			}
		}

		// Both coordinates are set outright, replacing the target's position, so a target must be
		// set first.
		if (axis == AXIS_Y)
		{
			this.getTarget().setPositionY(current);
			this.getTarget().setPositionX(offset);
		} else
		{
			this.getTarget().setPositionX(current);
			this.getTarget().setPositionY(offset);
		}
	}

	public void setPeriod(float milliseconds)
	{

		// A period of 500 ms gives angleUnit * 2 per update.
		this.angleStep = angleUnit * (1000 / milliseconds);
	}

	public void setAxis(int axis)
	{
		this.axis = axis;
	}

	public void setAmplitude(float amplitude)
	{
		this.amplitude = amplitude;
	}

	public void setStart(float minValue)
	{
		this.minValue = minValue;
		current = this.minValue;
	}

	public void setMaxValue(float maxValue)
	{
		this.maxValue = maxValue;
	}

	public void setStep(float step)
	{
		this.step = step;
	}

}
