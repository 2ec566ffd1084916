package com.cmcm.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

/**
 * Creates {@link java.util.concurrent.ThreadFactory} instances that give threads a custom name,
 * so they are easy to identify in a thread dump.
 */
public class NamedThreadFactories {
    /**
     * Each call returns a factory with its own counter, so two factories given the same name both
     * start numbering at 1.
     */
    public static ThreadFactory newNamedThreadFactory(@NonNull String name){
        return new NamedThreadFactory(name);
    }
}
