/*
 * Abstract hook; subclasses implement dispatchDraw to react to a draw.
 */
package com.engine.parser.widget;

public abstract class DrawCallback {

    public abstract void dispatchDraw();

}
