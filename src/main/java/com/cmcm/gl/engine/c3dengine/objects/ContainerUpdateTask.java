/*
 * Runs a container's update() as a posted task, checking for GL errors tagged with the container's
 * name before and after it.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.engine.shader.ShaderHelper;

class ContainerUpdateTask implements Runnable{

    final Widget3dContainer owner;

    ContainerUpdateTask(Widget3dContainer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ShaderHelper.assertGlError(owner.name);
        owner.update();
        ShaderHelper.assertGlError(owner.name);
    }
}
