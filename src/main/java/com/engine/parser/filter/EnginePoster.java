/*
 * Posts the timer's callback to the engine task scheduler, keyed by the timer's hashCode, once an
 * engine is set.
 */
package com.engine.parser.filter;

class EnginePoster implements Runnable {
    final ScriptTimer timer;

    EnginePoster(ScriptTimer t) {
        timer = t;
    }

    @Override
    public void run() {
        // post to engine
        if (timer.engine != null) {
            timer.engine.getTaskScheduler().post(timer.hashCode(), timer.taskRunnable);
        }
    }
}
