/*
 * Exposes nearestAngle to scripts as "nextAngle", taking the source angle and then the target
 * angle.
 */
package com.engine.parser.filter;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class NextAngleCommand implements ScriptFunction {
    private static final String COMMAND_NAME = "nextAngle";

    @Override
    public CommandValue invoke(String action, CommandValue... args) {

        if (COMMAND_NAME.equals(action)) {
            float step = args[0].floatValue;
            float step2 = args[1].floatValue;
            return new CommandValue(nearestAngle(step, step2));
        }
        return null;
    }

    public static float nearestAngle(float srcAngle, float dstAngle) {
        // Java's % keeps the sign of the dividend, so delta lies in (-360, 360), and a magnitude
        // of 180 or more is moved 360 toward zero. For example, 350 to 10 gives delta -340, which
        // becomes 20, so the result is 370 and is not normalised to [0, 360).
        float delta = (dstAngle - srcAngle) % 360;

        if (delta != delta % 180) {
            if (delta < 0) {
                delta += 360;
            } else {
                delta -= 360;
            }
        }
        return srcAngle + delta;
    }


}
