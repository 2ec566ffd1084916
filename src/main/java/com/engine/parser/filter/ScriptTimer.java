/*
 * A java.util.Timer that scripts drive by name through invoke: start and startOnce schedule a
 * task, stop cancels it, and setDelay and setPeriod change the timing. configure seeds the delay
 * and period from a model node's attributes, while setEngine and setScript attach the engine
 * context and a script executor. The running flag keeps a second start from scheduling twice.
 * Every public Timer scheduling method throws, so only the super calls inside this class reach the
 * real scheduler.
 */
package com.engine.parser.filter;

import android.text.TextUtils;

import com.engine.parser.core.EngineContext;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import theme_engine.model.ModelNode;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunction;

public final class ScriptTimer extends Timer implements ScriptFunction {

    private static final String delayKey = "delay";
    private static final String periodKey = "period";

    private static final String startCommand = "start";
    private static final String startOnceCommand = "startOnce";
    private static final String stopCommand = "stop";
    private static final String setDelayCommand = "setDelay";
    private static final String setPeriodCommand = "setPeriod";

    private TimerTask scheduledTask;

    String taskName;

    ScriptEngine scriptRunner;
    int scriptId;
    Runnable taskRunnable;
    boolean runOnce;
    EngineContext engine;
    private boolean running = false;
    private long delayMillis;
    private long periodMillis;

    /**
     * Missing or empty attributes keep the current values, which start at zero; non-numeric text
     * makes Long.parseLong throw NumberFormatException. For example, delay "500" with period
     * "1000" runs first after 500 ms and then every 1000 ms.
     */
    public static ScriptTimer configure(ScriptTimer timer, ModelNode node) {
        timer.taskName = node.getName();
        String delay = (String) node.getAttributes().get(delayKey);
        if (!TextUtils.isEmpty(delay)) {
            timer.delayMillis = Long.parseLong(delay);
        }
        String period = (String) node.getAttributes().get(periodKey);
        if (!TextUtils.isEmpty(period)) {
            timer.periodMillis = Long.parseLong(period);
        }
        return timer;
    }

    /**
     * Purge goes through super because the overridden purge throws; the timer thread itself stays
     * alive, so a later start can schedule again.
     */
    void cancelTask() {
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
        super.purge();
        running = false;

    }

    /**
     * A fresh TimerTask is built on every start because java.util.Timer rejects a TimerTask that
     * was already scheduled or cancelled.
     */
    private void scheduleTask(String name) {
        taskRunnable = new ScriptCallbackTask(this, name);
        Runnable postTask = new EnginePoster(this);
        scheduledTask = new GlPostTask(this, postTask);
        // A zero or negative period means a single run: period 0 with delay 200 fires once at 200
        // ms.
        if (periodMillis > 0) {
            super.schedule(scheduledTask, delayMillis, periodMillis);
        } else {
            super.schedule(scheduledTask, delayMillis);
        }
    }

    // Scheduling is only driven through script commands; the public Timer API is blocked.
    private void unsupported() {
        throw new RuntimeException("com.telbenex.launcher.theme.lib.utils.Timer not support this method");
    }

    @Override
    public CommandValue invoke(String functionName, CommandValue... args) {
        // With arguments, only the first one's string is used as the task name; null args fall
        // back to "task".
        if (startCommand.equals(functionName)) {
            runOnce = false;
            if (args == null) {
                // A start while running is ignored, so new delay or period values only apply after
                // stop and another start.
                if (!running) {
                    running = true;
                    scheduleTask("task");
                }
            } else {
                if (!running) {
                    running = true;
                    scheduleTask(args[0].stringValue);
                }
            }
        } else if (startOnceCommand.equals(functionName)) {
            // Same flow as start, except that runOnce is set to true before scheduling.
            runOnce = true;
            if (args == null) {
                if (!running) {
                    running = true;
                    scheduleTask("task");
                }
            } else {
                if (!running) {
                    running = true;
                    scheduleTask(args[0].stringValue);
                }
            }
        } else if (stopCommand.equals(functionName)) {
            if (running) {
                cancelTask();
                running = false;
            }
        } else if (setDelayCommand.equals(functionName)) {
            // The float is truncated toward zero, so 250.9 becomes 250 ms.
            delayMillis = (long)args[0].floatValue;
        } else if (setPeriodCommand.equals(functionName)) {
            periodMillis = (long)args[0].floatValue;
        }
        return null;
    }

    public void setEngine(EngineContext engine) {
        this.engine = engine;
    }

    public void setScript(ScriptEngine runner) {
        scriptRunner = runner;
        // Each call creates a new executor and keeps only its id in scriptId.
        scriptId = scriptRunner.createExecutor();
    }

    @Override
    public void cancel() {
        unsupported();
    }

    @Override
    public int purge() {
        unsupported();
        return 0;
    }

    @Override
    public void schedule(TimerTask task, long delay) {
        unsupported();
    }

    @Override
    public void schedule(TimerTask task, long delay, long period) {
        unsupported();
    }

    @Override
    public void schedule(TimerTask task, Date date) {
        unsupported();
    }

    @Override
    public void schedule(TimerTask task, Date date, long period) {
        unsupported();
    }

    @Override
    public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
        unsupported();
    }

    @Override
    public void scheduleAtFixedRate(TimerTask task, Date date, long period) {
        unsupported();
    }
}
