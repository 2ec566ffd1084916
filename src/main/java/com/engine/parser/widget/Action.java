/*
 * Base for a deferred step that is run later; SwitchNode holds one and runs it on its first frame.
 */
package com.engine.parser.widget;

public abstract class Action {
    public abstract void run();
}
