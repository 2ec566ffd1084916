/*
 * Runnable that defers one stats report. When run, it calls handleReport on the given
 * StatsReporter with the stored flag, key and argument array.
 */
package com.telbenex.launcher.theme.base.async;

class ReportTask implements Runnable {

    final StatsReporter loader;
    final boolean flag;
    final String key;
    final String[] args;

    ReportTask(StatsReporter loader_, boolean flag_, String key_, String[] args_) {
        loader = loader_;
        flag = flag_;
        key = key_;
        args = args_;
    }

    @Override
    public void run() {
        loader.handleReport(flag, key, args);
    }
}
