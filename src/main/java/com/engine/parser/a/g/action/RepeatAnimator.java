package com.engine.parser.a.g.action;

import java.util.ArrayList;

import com.engine.parser.filter.DimenUtils;
import com.engine.parser.widget.SceneObject;

/**
 * Animator which plays repetitively
 * 
 */
public class RepeatAnimator extends Animator {
    /**
     * Tag names accepted by create. Matching is exact and case-sensitive.
     */
    private static final String TAG_MOVE_BY = "MoveBy";
    private static final String TAG_MOVE_TO = "MoveTo";
    private static final String TAG_REPEAT_MOVE_BY = "RepeatMoveBy";
    private static final String TAG_ROTATE_BY = "RotateBy";
    private static final String TAG_ROTATE_TO = "RotateTo";
    private static final String TAG_REPEAT_ROTATE_BY = "RepeatRotateBy";
    private static final String TAG_SCALE_BY = "ScaleBy";
    private static final String TAG_SCALE_TO = "ScaleTo";
    private static final String TAG_REPEAT_SCALE_BY = "RepeatScaleBy";
    private static final String TAG_FADE_IN = "FadeIn";
    private static final String TAG_FADE_OUT = "FadeOut";
    private static final String TAG_BLINK = "Blink";
    private static final String TAG_REPEAT_BLINK = "RepeatBlink";
    private static final String TAG_WAIT = "Wait";
	/**
	 * Current progressive count from 0 to duration
	 */
	protected int progress = 0;
	/**
	 * The duration in frames
	 */
	protected int duration = 60;
	/**
	 * Number of repeats already played - used to calculate end of sequence
	 */
	protected int elapsed = 0;
	/**
	 * Times to repeat animator - 0 plays it once, -1 will repeat infinitely
	 */
	protected int repeatCount = 0;
	/**
	 * If set to true, the deltas are target values and are made relative to
	 * the current value on reset
	 */
	protected boolean reversed = false;
	/**
	 * True to pause this animator and not perform updates
	 */
	protected boolean paused = false;

	/**
	 * Default constructor
	 */
	public RepeatAnimator() {

	}

	/**
	 * Basic animator with defined duration
	 */
	public RepeatAnimator(int duration) {
		this();

		this.duration = duration;
	}

	/**
	 * Create a new animator from a tag name and comma-separated values
	 * 
	 * @param tag
	 * @param value
	 * @return the animator, or null if the tag is unknown
	 */
	public static RepeatAnimator create(String tag, String value) {
		// Every comma-separated part must parse as a float. A part containing "dp" has it removed
		// and is converted to pixels first.
		String[] values = value.split(",");
		float[] floats = new float[values.length];

		for (int i = 0; i < floats.length; i++) {
            if (values[i].indexOf("dp") > -1) {
                values[i] = values[i].replace("dp", "");
                floats[i] = DimenUtils.dpToPx(Float.parseFloat(values[i]));
            } else {
                floats[i] = Float.parseFloat(values[i]);
            }
		}

		// Small note on basic animations: because you normally pass the final
		// value we need to divide floats
		// by duration to come up with the amount per frame so that when taken
		// together, will end up same value
		if (tag.equals(TAG_MOVE_BY)) {
			// Move, rotate and scale tags read x, y, z, duration in that order, and Repeat
			// variants add a repeat count fifth. Too few values throws
			// ArrayIndexOutOfBoundsException.
			return moveBy(floats[0], floats[1], floats[2], floats[3]);
		} else if (tag.equals(TAG_MOVE_TO)) {
			return moveTo(floats[0], floats[1], floats[2], floats[3]);
		} else if (tag.equals(TAG_REPEAT_MOVE_BY)) {
			return repeatMoveBy(floats[0], floats[1], floats[2], floats[3],
					floats[4]);
		} else if (tag.equals(TAG_ROTATE_BY)) {
			return rotateBy(floats[0], floats[1], floats[2], floats[3]);
		} else if (tag.equals(TAG_ROTATE_TO)) {
			return rotateTo(floats[0], floats[1], floats[2], floats[3]);
		} else if (tag.equals(TAG_REPEAT_ROTATE_BY)) {
			return repeatRotateBy(floats[0], floats[1], floats[2], floats[3],
					floats[4]);
		} else if (tag.equals(TAG_SCALE_BY)) {
			return scaleBy(floats[0], floats[1], floats[2], floats[3]);
		} else if (tag.equals(TAG_SCALE_TO)) {
			return scaleTo(floats[0], floats[1], floats[2], floats[3]);
		} else if (tag.equals(TAG_REPEAT_SCALE_BY)) {
			return repeatScaleBy(floats[0], floats[1], floats[2], floats[3],
					floats[4]);
		} else if (tag.equals(TAG_FADE_IN)) {
			return fadeIn(floats[0]);
		} else if (tag.equals(TAG_FADE_OUT)) {
			return fadeOut(floats[0]);
		} else if (tag.equals(TAG_BLINK)) {
			return blink(floats[0]);
		} else if (tag.equals(TAG_REPEAT_BLINK)) {
			return repeatBlink(floats[0], floats[1]);
		} else if (tag.equals(TAG_WAIT)) {
			return wait(floats[0]);
		}

		// Unknown tags yield null, so callers must check.
		return null;
	}

	/**
	 * Fade in, from completely invisible to fully visible
	 */
	public static RepeatAnimator fadeIn(float duration) {
		// Per-frame step for a full 0 to 255 change: 30 frames gives 8.5 per frame. Clamping in
		// AlphaAnimator stops it at 255 when it starts partly visible.
		return new AlphaAnimator(255.0f / (float) duration, (int) duration, 0);
	}

	/**
	 * Repeating blinking motion (fade out and in)
	 * 
	 * @param duration time in frames
	 * @param repeat times to repeat
	 */
	public static RepeatAnimator repeatBlink(float duration, float repeat) {
		// Each half gets duration / 2 frames, truncated, so 25 gives 12 and 12. Repeat 2 plays
		// three fade-out/fade-in cycles.
		int durationPart = (int) duration / 2;

		ArrayList<RepeatAnimator> actions = new ArrayList<RepeatAnimator>();
		actions.add(fadeOut(durationPart));
		actions.add(fadeIn(durationPart));

		return new FrameAnimator(actions, (int) repeat);
	}

	public static RepeatAnimator moveBy(float deltaX, float deltaY,
			float deltaZ, float duration) {
		// The total change is spread evenly: x 100 over 20 frames steps 5 per frame.
		return new MoveAnimator(deltaX / (float) duration, deltaY
				/ (float) duration, deltaZ / (float) duration, (int) duration,
				0, false);
	}

	/**
	 * Move the image by the specified amount over duration, repeatedly
	 * 
	 * @param x
	 * @param y
	 * @param z
	 * @param duration in frames
	 */
	public static RepeatAnimator repeatMoveBy(float x, float y, float z,
			float duration, float repeat) {
		// Each repeat adds the full amount again, so repeat 2 moves three times the given
		// distance.
		return new MoveAnimator(x / (float) duration, y / (float) duration, z
				/ (float) duration, (int) duration, (int) repeat, false);
	}

	/**
	 * Fade out, from completely opaque to invisible
	 */
	public static RepeatAnimator fadeOut(float duration) {
		return new AlphaAnimator(-255.0f / (float) duration, (int) duration, 0);
	}

	/**
	 * Move the image to the specified position from current position over
	 * duration
	 */
	public static RepeatAnimator moveTo(float x, float y, float z,
			float duration) {
		// With reversed set, the animator subtracts the node's start position on reset, so x, y, z
		// act as targets.
		return new MoveAnimator(x / (float) duration, y / (float) duration, z
				/ (float) duration, (int) duration, 0, true);
	}

	/**
	 * Rotate an image by the specified amount over duration, repeatedly
	 * 
	 * @param duration in frames
	 */
	public static RepeatAnimator repeatRotateBy(float x, float y, float z,
			float duration, float repeat) {
		return new RotateAnimator(x / (float) duration, y / (float) duration, z
				/ (float) duration, (int) duration, (int) repeat, false);
	}

	/**
	 * Blinking motion (fade out and in)
	 * 
	 * @param duration time for full fade out and fade in in frames
	 */
	public static RepeatAnimator blink(float duration) {
		int durationPart = (int) duration / 2;

		ArrayList<RepeatAnimator> actions = new ArrayList<RepeatAnimator>();
		actions.add(fadeOut(durationPart));
		actions.add(fadeIn(durationPart));

		return new FrameAnimator(actions);
	}

	/**
	 * Rotate the image by the specified amount from current rotation
	 * 
	 * @param duration
	 */
	public static RepeatAnimator rotateBy(float deltaX, float deltaY,
			float deltaZ, float duration) {
		return new RotateAnimator(deltaX / (float) duration, deltaY
				/ (float) duration, deltaZ / (float) duration, (int) duration,
				0, false);
	}

	/**
	 * Scale by a repeating amount
	 */
	public static RepeatAnimator repeatScaleBy(float x, float y, float z,
			float duration, float repeat) {
		return new ScaleAnimator(x / (float) duration, y / (float) duration, z
				/ (float) duration, (int) duration, (int) repeat, false);
	}

	/**
	 * Wait for durations (used to time sequences)
	 * 
	 * @param duration in frames
	 */
	public static RepeatAnimator wait(float duration) {
		// Changes nothing on the node. It only counts duration frames, which FrameAnimator uses as
		// a delay.
		return new RepeatAnimator((int) duration);
	}

	/**
	 * Rotate to the specified amount
	 */
	public static RepeatAnimator rotateTo(float degrees, float y, float z,
			float duration) {
		return new RotateAnimator(degrees / (float) duration, y
				/ (float) duration, z / (float) duration, (int) duration, 0,
				true);
	}

	/**
	 * Scale by the specified amount over duration
	 */
	public static RepeatAnimator scaleBy(float x, float y, float z,
			float duration) {
		return new ScaleAnimator(x / (float) duration, y / (float) duration, z
				/ (float) duration, (int) duration, 0, false);
	}

	/**
	 * Scale to the specified amount over duration
	 */
	public static RepeatAnimator scaleTo(float x, float y, float z,
			float duration) {
		return new ScaleAnimator(x / (float) duration, y / (float) duration, z
				/ (float) duration, (int) duration, 0, true);
	}

	/**
	 * Reset the animator
	 */
	public void reset() {
		// Clears the pass counter too, so a reset animator plays its full repeat count again.
		progress = 0;
		elapsed = 0;
	}

	/**
	 * Sets the current progress
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	public void attach(SceneObject node) {
		super.attach(node);

		// Reset runs after the node is set because reversed subclasses read the node's current
		// values during reset.
		reset();
	}

	/**
	 * Check if we should continue animation based on repeat
	 * @return flag to kill animation (-1) or keep animating (0)
	 */
	public int checkLoop() {
		// elapsed counts completed passes: repeatCount 2 allows three passes, and -1 never ends.
		// Returns 0 to restart progress or -1 to finish.
		if (elapsed < repeatCount || repeatCount == -1) {
			elapsed++;
			return 0;
		} else {
			return notifyDone();
		}
	}

	/**
	 * Sets the duration time for this animation
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Returns current progress
	 * 
	 * @return progress
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Set the elapsed repeats for this animator
	 */
	public void setElapsed(int progress) {
		this.elapsed = progress;
	}

	/**
	 * Update animator
	 */
	@Override
	public void update() {
		// If paused, no updates
		if (paused) {
			return;
		}

		// A finished animator stays at progress -1 until reset.
		if (!isFinished()) {
			progress++;

			// progress reaches duration after that many updates. A duration of 0 or less loops or
			// ends on every update.
			if (progress >= duration) {
				progress = checkLoop();
			}
		}
	}

	/**
	 * Sets the repeat count for animation
	 * 
	 * @param repeat
	 */
	public void setRepeatCount(int repeat) {
		this.repeatCount = repeat;
	}

	/**
	 * Pause
	 */
	@Override
	public void pause() {
		paused = true;
	}

	/**
	 * Resume
	 */
	@Override
	public void resume() {
		paused = false;
	}

	/**
	 * Get the duration of animation
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * Get animation elapsed amount
	 */
	public int getElapsed() {
		return elapsed;
	}

	/**
	 * Get the repeat count
	 */
	public int getRepeatCount() {
		return repeatCount;
	}

	/**
	 * Returns total duration for animation
	 */
	public int getTotalDuration() {
		if (repeatCount != -1) {
			// Duration 60 with repeatCount 2 gives 180 frames. An infinite repeat reports -1.
			return duration * (repeatCount + 1);
		}

		return -1;
	}

	/**
	 * Returns true if the animator is completed
	 */
	public boolean isFinished() {
		// Set through checkLoop via notifyDone. FrameAnimator overrides this with its own index.
		return progress == -1;
	}
}
