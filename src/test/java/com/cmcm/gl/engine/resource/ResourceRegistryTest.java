/*
 * Checks ResourceRegistry's deferred release. enqueue on another thread only queues the resource.
 * The next update calls release once per queued entry, so a resource queued twice is released
 * twice, and it leaves the queue empty.
 */
package com.cmcm.gl.engine.resource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class ResourceRegistryTest {

    @Test
    public void resourcesQueuedOnAnyThreadAreReleasedByTheNextUpdateOnly() throws Exception {
        ResourceRegistry.init();
        final AtomicInteger released = new AtomicInteger();
        final Releasable resource = new Releasable() {
            @Override
            public void release() {
                released.incrementAndGet();
            }
        };
        Thread finalizer = new Thread(new Runnable() {
            @Override
            public void run() {
                ResourceRegistry.enqueue(resource);
                ResourceRegistry.enqueue(resource);
            }
        });
        finalizer.start();
        // join makes both enqueues finish before the count is read.
        finalizer.join();
        assertEquals("nothing is freed off the GL thread", 0, released.get());

        ResourceRegistry.update();
        // Two entries for one object give two releases: each enqueue is counted, not each distinct
        // resource.
        assertEquals(2, released.get());
        ResourceRegistry.update();
        assertEquals("the queue is drained", 2, released.get());
    }
}
