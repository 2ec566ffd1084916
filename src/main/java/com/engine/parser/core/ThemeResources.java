package com.engine.parser.core;

import com.engine.parser.core.graphics.path.PathShape;

import java.util.HashMap;
import java.util.Map;

/**
 * Resources a theme builds while it loads: the path shapes by name.
 */
public class ThemeResources {

    private final Map<String, PathShape> pathCache = new HashMap<String, PathShape>();

    public Map<String, PathShape> getPathCache() {
        return pathCache;
    }
}
