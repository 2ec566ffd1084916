package com.engine.parser.filter;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import theme_engine.script.CommandParser.CommandValue;

/**
 * A script's timer: start and startOnce schedule the task once until it stops or has fired once.
 */
public class ScriptTimerTest {

    @Test
    public void aOnceTimerThatHasFiredCanBeStartedAgain() {
        ScriptTimer timer = new ScriptTimer();
        timer.invoke("setDelay", new CommandValue(60000f));
        timer.invoke("startOnce", (CommandValue[]) null);
        Runnable fired = timer.taskRunnable;
        fired.run();

        timer.invoke("start", (CommandValue[]) null);
        assertNotSame(fired, timer.taskRunnable);
        timer.invoke("stop", (CommandValue[]) null);
    }
}
