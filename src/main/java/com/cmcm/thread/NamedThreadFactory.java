/*
 * Names each thread with the prefix, " # " and a counter starting at 1, giving for example "io #
 * 1" then "io # 2". getAndIncrement keeps the numbers distinct under concurrent calls.
 */
package com.cmcm.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    final String namePrefix;
    private final AtomicInteger threadNumber;

    NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
        this.threadNumber = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable command) {
        Thread thread = new Thread(command, namePrefix + " # " + threadNumber.getAndIncrement());
        return thread;
    }
}
