/*
 * Holds nothing; the constructor takes a GLEngine and does not use it.
 */
package com.cmcm.gl.engine.settings;

import com.cmcm.gl.engine.GLEngine;

/**
 * 引擎设置
 */
public class EngineSettings {

    public EngineSettings(GLEngine engine) {
    }
}
