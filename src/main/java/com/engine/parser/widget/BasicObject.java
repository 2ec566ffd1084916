/*
 * A GroupNode that adds no behaviour, passing only the engine context up.
 */
package com.engine.parser.widget;

import com.engine.parser.core.EngineContext;

public class BasicObject extends GroupNode {

    public BasicObject(EngineContext engine) {
        super(engine);
    }
}
