/*
 * Holds integer x, y and z values tied to the FrameBinding that owns it.
 */
package com.engine.parser.a.g.frame;

class Snapshot {
    public int x;
    public int y;
    public int z;
    final FrameBinding owner;

    Snapshot(FrameBinding owner) {
        this.owner = owner;
    }
}
