package com.engine.parser.registry;

import com.engine.parser.widget.SceneObject;

/**
 * Container interface for scene elements
 */
public interface SceneElementContainer {

    /**
     * Releases every element added through addElement.
     */
    void release();

    void addElement(SceneObject element);
}
