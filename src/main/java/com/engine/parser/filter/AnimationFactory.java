/*
 * Builds script-side objects by name. invoke matches the action against the command strings, a
 * create method constructs the matching interpolator, animator, widget, timer or particle emitter,
 * and storeObject registers it in the host script engine's registry under a fresh key. Each call
 * returns a CommandValue tagged "ref" that carries that key, so scripts hold the object by its
 * key. The id counter lives in the instance, so keys from one factory differ even within the same
 * millisecond.
 */
package com.engine.parser.filter;

import com.engine.parser.core.EngineContext;
import com.engine.parser.a.g.frame.FrameGroup;
import com.engine.parser.a.g.frame.FrameBinding;
import com.engine.parser.widget.ParticleEmitterCommand;
import com.engine.parser.widget.SizedWidget2;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

import java.util.ArrayList;
import java.util.List;

public class AnimationFactory implements ScriptFunction {
	private static final String DVALUE_INTERPOLATOR_CMD = "DValueInterpolator";
	private static final String VALUE_INTERPOLATOR_CMD = "ValueInterpolator";
	private static final String OBJECT_ANIMATOR_CONTAINER_CMD = "ObjectAnimatorContainer";
	private static final String OBJECT_ANIMATOR_CMD = "ObjectAnimator";
	private static final String IMAGE_CMD = "Image" ;
	private static final String TIMER_CMD = "Timer";
	private static final String TIMING_ANIMATION_CMD = "TimingAnimation";
	private static final String PARTICLE_2D_CMD = "Particle2D";
	private long nextId = 0;
	private EngineContext host;

	public AnimationFactory(EngineContext host) {
		this.host = host;
	}

	private String storeObject(String action, ScriptFunction value){
		// The key is the clock in milliseconds, then the counter, then the action, all joined as
		// text. At time T with counter 7 and action "Timer" the key is T + "7" + "Timer"; the
		// counter keeps two calls in the same millisecond apart.
		String key = String.valueOf(System.currentTimeMillis()) + nextId + action;
		nextId++;
		if (nextId > 99999999L) {
			nextId = 0;
		}

		host.getScriptEngine().getRegistry().register(key, value);
		return key;
	}

	private CommandValue createDValueInterpolator(String action, CommandValue... args) {
		SmoothValue smoothValue = new SmoothValue();
		// When arguments are given, args[0] is the speed and args[1] and args[2] are the lower and
		// upper limits, so three values are required; with null args the SmoothValue defaults
		// stay.
		if (args != null) {
			smoothValue.setSpeed(args[0].floatValue);
			smoothValue.setLimitRange(args[1].floatValue, args[2].floatValue);
		}
		String key = storeObject(action, smoothValue);
		return new CommandValue("ref", key);
	}

	private CommandValue createValueInterpolator(String action, CommandValue... args) {
		SmoothValue2 s2 = new SmoothValue2();
		if (args != null) {
			s2.setSpeed(args[0].floatValue);
			s2.setThreshold(args[1].floatValue);
		}

		String key = storeObject(action, s2);
		return new CommandValue("ref", key);
	}


	private CommandValue createObjectAnimator(String action, CommandValue... args) {
		// args[0] must carry a ScriptFunction as its object value; the cast fails for anything
		// else.
		String key = storeObject(action, new FrameBinding(host, (ScriptFunction)args[0].objectValue));
		return new CommandValue("ref", key);
	}


	private CommandValue createImage(String action, CommandValue... args) {
		String key = storeObject(action, new SizedWidget2(host, args[0].floatValue, args[1].floatValue));
		return new CommandValue("ref", key);
	}


	private CommandValue createObjectAnimatorContainer(String action, CommandValue... args) {
		String key = storeObject(action, new FrameGroup(host));
		return new CommandValue("ref", key);
	}

	private CommandValue createTimer(String action, CommandValue... args) {
		ScriptTimer scriptTimer = new ScriptTimer();
		scriptTimer.setEngine(host);
		scriptTimer.setScript(host.getScriptEngine());

		String key =  storeObject(action, scriptTimer);
		return new CommandValue("ref", key);
	}

	private CommandValue createParticle2D(String action, CommandValue... args) {
		// start() is called before registration, so it takes effect at creation rather than on a
		// later script call.
		ParticleEmitterCommand particleCmd = new ParticleEmitterCommand(host, args[0].stringValue);
		particleCmd.start();
		String key = storeObject(action, particleCmd);
		return new CommandValue("ref", key);
	}


	private CommandValue createTimingAnimation(String action, CommandValue... args) {
		AnimatorFunctions functions = new AnimatorFunctions();
		if (args != null) {

			int size = args.length;
			// l1 and l2 are parallel lists: index i holds a property name and its comma-separated
			// values.
			ArrayList<String> l1 = new ArrayList<String>();
			ArrayList<String> l2 = new ArrayList<String>();
			int loop = 0;
			for (int i = 0;i < size; i++) {
				String v = args[i].stringValue;

				// each entry is "<property> <values...>"
				int split = v.indexOf(' ');
				// The entry is split at its first space, so every entry needs one. For example,
				// "Alpha 0 1 300" gives the name "Alpha" and, after the replace below, the values
				// "0,1,300".
				String propName = v.substring(0, split);
				String propVal = v.substring(split + 1);
				// A "Repeat N" entry sets the loop count instead of adding a property; a later
				// Repeat overrides an earlier one, and the count defaults to 0.
				if (propName.equals("Repeat")) {
					loop = Integer.parseInt(propVal);
				} else {
					propVal = propVal.replace(' ', ',');
					l1.add(propName);
					l2.add(propVal);
				}
			}

			functions.setAnimations(l1, l2, loop);
		}

		String key = storeObject(action, functions);
		return new CommandValue("ref", key);
	}

	
	@Override
	public CommandValue invoke(String actionName, CommandValue... args) {
		// Unknown action names fall through to null; each recognised name creates and registers a
		// new object on every call.
		if (DVALUE_INTERPOLATOR_CMD.equals(actionName)) {
			return createDValueInterpolator(actionName, args);
		} else if (VALUE_INTERPOLATOR_CMD.equals(actionName)) {
			return createValueInterpolator(actionName, args);
		} else if (OBJECT_ANIMATOR_CMD.equals(actionName)) {
			return createObjectAnimator(actionName, args);
		} else if (IMAGE_CMD.equals(actionName)) {
			return createImage(actionName, args);
		} else if (OBJECT_ANIMATOR_CONTAINER_CMD.equals(actionName)) {
			return createObjectAnimatorContainer(actionName, args);
		} else if (TIMER_CMD.equals(actionName)) {
			return createTimer(actionName, args);
		} else if (TIMING_ANIMATION_CMD.equals(actionName)) {
		    return createTimingAnimation(actionName, args);
        } else if (PARTICLE_2D_CMD.equals(actionName)) {
			return createParticle2D(actionName, args);
		}
		return null;
	}


}
