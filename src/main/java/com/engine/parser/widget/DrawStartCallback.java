/*
 * Abstract hook; subclasses implement dispatchDrawStart to react when drawing starts.
 */
package com.engine.parser.widget;

public abstract class DrawStartCallback {

    public abstract void dispatchDrawStart();

}
