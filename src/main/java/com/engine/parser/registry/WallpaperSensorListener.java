/*
 * Passes gravity sensor readings to the wallpaper script. The three axes are stored as executor
 * variables onSensorChanged_sensorX, Y and Z, and then onSensorChanged runs to read them.
 */
package com.engine.parser.registry;

import com.engine.parser.core.SensorSubscriber;

import theme_engine.script.CommandParser.CommandValue;

class WallpaperSensorListener extends SensorSubscriber {

    final WallpaperScriptHandler handler;

    WallpaperSensorListener(WallpaperScriptHandler scriptHandler) {
        handler = scriptHandler;
    }

    @Override
    public void onSensorChanged(float[] values) {
        // Null readings are ignored. A non-null array needs at least three values, or the indexing
        // below throws ArrayIndexOutOfBoundsException.
        if (values != null) {
            handler.script.setVariable(((WallpaperScriptHandler) this.handler).scriptId, "onSensorChanged_sensorX", new CommandValue(values[0]));
            handler.script.setVariable(((WallpaperScriptHandler) this.handler).scriptId, "onSensorChanged_sensorY", new CommandValue(values[1]));
            handler.script.setVariable(((WallpaperScriptHandler) this.handler).scriptId, "onSensorChanged_sensorZ", new CommandValue(values[2]));
            // Runs only after all three axes are stored, so the function never sees a mix of old
            // and new values.
            handler.script.executeFunction(((WallpaperScriptHandler) this.handler).scriptId, ((WallpaperScriptHandler) this.handler).scriptName, "onSensorChanged");
        }
    }

}
