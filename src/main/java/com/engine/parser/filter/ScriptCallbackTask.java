/*
 * Runs the named script callback, using executeFunction when the timer has a taskName, and then
 * calls remove on the scheduler. For startOnce timers it also cancels the scheduled task.
 */
package com.engine.parser.filter;

class ScriptCallbackTask implements Runnable {
    final ScriptTimer timer;
    final String name;

    ScriptCallbackTask(ScriptTimer t, String s) {
        timer = t;
        name = s;
    }

    @Override
    public void run() {
        if (timer.engine != null && timer.scriptRunner != null) {
            if (timer.taskName == null) {
                timer.scriptRunner.executeByName(timer.scriptId, name);
            } else {
                timer.scriptRunner.executeFunction(timer.scriptId, timer.taskName, name);
            }
            // Uses the same hashCode key that EnginePoster posted under.
            timer.engine.getTaskScheduler().remove(timer.hashCode());
        }
        if (timer.runOnce) {
            timer.cancelTask();
        }
    }
}
