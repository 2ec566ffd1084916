/*
 * Runnable that sends one stats report through StatsReporter.sendReport. Before sending, while the
 * reporter's shared initialized flag is false, it sets the flag and obtains the InfocPrefs
 * instance for the application context.
 */
package com.telbenex.launcher.theme.base.async;

import com.telbenex.launcher.theme.MainApplication;

class SendReportTask implements Runnable {

    final StatsReporter loader;
    final boolean flag;
    final String key;
    final String[] args;

    SendReportTask(StatsReporter loader_, boolean flag_, String key_, String[] args_) {
        loader = loader_;
        flag = flag_;
        key = key_;
        args = args_;
    }

    @Override
    public void run() {
        // one-time initialisation before the first report is sent
        if (!loader.initialized) {
            loader.initialized = true;
            com.cm.util.InfocPrefs.getInstance(MainApplication.getAppContext());

        }
        loader.sendReport(flag, key, args);
    }
}
