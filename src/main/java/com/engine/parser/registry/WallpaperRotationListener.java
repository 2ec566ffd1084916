/*
 * Feeds rotation vector readings into the wallpaper script. It stores the raw vector plus its X, Y
 * and Z rotation in degrees as executor variables, then runs onRotationVectorSensorChanged so the
 * script can use them.
 */
package com.engine.parser.registry;

import com.engine.parser.core.SensorSubscriber;
import com.engine.parser.filter.RotationSensor;

import theme_engine.script.CommandParser.CommandValue;

class WallpaperRotationListener extends SensorSubscriber {

    final WallpaperScriptHandler handler;

    WallpaperRotationListener(WallpaperScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onSensorChanged(float[] values) {
        // A null reading is dropped, and the script function does not run for it.
        if (values != null) {
            handler.script.setVariable(this.handler.scriptId, "onRotationVectorSensorChanged_value", new CommandValue(values));
            // The converted array is read at indexes 0 to 2, so it must hold at least three
            // values.
            float[] fVec = RotationSensor.getRotationXYZDegrees(values);
            this.handler.script.setVariable(this.handler.scriptId, "onRotationVectorSensorChanged_x", new CommandValue(fVec[0]));
            this.handler.script.setVariable(this.handler.scriptId, "onRotationVectorSensorChanged_y", new CommandValue(fVec[1]));
            this.handler.script.setVariable(this.handler.scriptId, "onRotationVectorSensorChanged_z", new CommandValue(fVec[2]));
            // Runs last so the script sees all four variables from this reading.
            this.handler.script.executeFunction(this.handler.scriptId, this.handler.scriptName, "onRotationVectorSensorChanged");
        }
    }

}
