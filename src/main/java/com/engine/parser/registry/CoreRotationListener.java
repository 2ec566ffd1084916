/*
 * Feeds rotation vector sensor readings into the core script. The raw vector and its X, Y and Z
 * rotation in degrees are stored as executor variables, and then onRotationVectorSensorChanged
 * runs so the script can read them.
 */
package com.engine.parser.registry;

import com.engine.parser.core.SensorSubscriber;
import com.engine.parser.filter.RotationSensor;

import theme_engine.script.CommandParser.CommandValue;

class CoreRotationListener extends SensorSubscriber {

    final CoreScriptHandler handler;

    CoreRotationListener(CoreScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onSensorChanged(float[] values) {
        // A null reading is dropped, so the script function does not run for that event.
        if (values != null) {
            handler.script.setVariable(handler.scriptId, "onRotationVectorSensorChanged_value", new CommandValue(values));
            // The converted array is indexed 0 to 2 below, so it must hold at least three values.
            float[] fVec = RotationSensor.getRotationXYZDegrees(values);

            handler.script.setVariable(handler.scriptId, "onRotationVectorSensorChanged_x", new CommandValue(fVec[0]));
            handler.script.setVariable(handler.scriptId, "onRotationVectorSensorChanged_y", new CommandValue(fVec[1]));
            handler.script.setVariable(handler.scriptId, "onRotationVectorSensorChanged_z", new CommandValue(fVec[2]));
            
            // All four variables are set before this call, so the function sees this reading's
            // values rather than the previous one.
            handler.script.executeFunction(handler.scriptId, handler.scriptName, "onRotationVectorSensorChanged");
        }
    }

}
