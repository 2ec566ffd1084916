/*
 * Wraps android.util.Log with a process-wide minimum level and a fixed tag prefix. Each method
 * logs only when logLevel is at or below the priority it gates on, and returns Log's result, or 0
 * when the message is filtered out. Overloads without a tag use a default tag, and log, print and
 * e forward to debug, info and error.
 */
package com.telbenex.util;

import android.util.Log;

public class ThemeLogger {
    /**
     * Levels 2 to 7 match Log's priority values. A message passes when logLevel <= its priority,
     * so LEVEL_NONE (0) lets every message through and LEVEL_ALL (65535) suppresses all of them.
     */
    public static final int LEVEL_ALL = 0xffff;
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARN = 5;
    public static final int LEVEL_ERROR = 6;
    public static final int LEVEL_ASSERT = 7;
    public static final int LEVEL_NONE = 0;

    /**
     * Prepended to every tag, e.g. tag Net is written as CMLTheme: Net.
     */
    private static final String TAG_PREFIX = "CMLTheme: ";
    /**
     * Starts at verbose, so all messages are written until setLevel changes it.
     */
    private static int logLevel = LEVEL_VERBOSE;

    /**
     * Takes effect for every later call, e.g. setLevel(LEVEL_WARN) drops verbose, debug and info
     * but keeps warn and error.
     */
    public static void setLevel(int level) {
        logLevel = level;
    }

    public static final boolean DEBUG_ENABLED = false;
    public static final boolean DEBUG = DEBUG_ENABLED;
    private static final String DEFAULT_TAG = "Engine";

    public ThemeLogger() {
    }

    public static int verbose(String tag, String message) {
        int res = 0;
        if (logLevel <= LEVEL_VERBOSE) {
            // A null message is written as an empty string rather than passed to Log.
            if (message == null) {
                message = "";
            }
            res = Log.v(TAG_PREFIX + tag, message);
        }

        return res;
    }

    public static int debug(String tag, String message) {
        int res = 0;
        if (logLevel <= LEVEL_DEBUG) {
            if (message == null) {
                message = "";
            }
            res = Log.d(TAG_PREFIX + tag, message);
        }

        return res;
    }

    public static int info(String tag, String message) {
        int res = 0;
        if (logLevel <= LEVEL_INFO) {
            if (message == null) {
                message = "";
            }
            res = Log.i(TAG_PREFIX + tag, message);
        }

        return res;
    }

    public static int warn(String tag, String message) {
        int res = 0;
        if (logLevel <= LEVEL_WARN) {
            if (message == null) {
                message = "";
            }
            res = Log.w(TAG_PREFIX + tag, message);
        }

        return res;
    }

    public static int error(String tag, String message) {
        int res = 0;
        if (logLevel <= LEVEL_ERROR) {
            if (message == null) {
                message = "";
            }
            res = Log.e(TAG_PREFIX + tag, message);
        }

        return res;
    }

    public static int debugFormat(String tag, String format, Object... args) {
        int res = 0;
        if (logLevel <= LEVEL_DEBUG) {
            // The message is formatted only when the level passes, so filtered calls skip the
            // String.format work.
            String message = String.format(format, args);
            res = Log.d(TAG_PREFIX + tag, message);
        }

        return res;
    }

    public static int infoFormat(String tag, String format, Object... args) {
        int res = 0;
        if (logLevel <= LEVEL_INFO) {
            String message = String.format(format, args);
            res = Log.d(TAG_PREFIX + tag, message);
        }

        return res;
    }

    public static int warnFormat(String tag, String format, Object... args) {
        int res = 0;
        if (logLevel <= LEVEL_WARN) {
            String message = String.format(format, args);
            res = Log.w(TAG_PREFIX + tag, message);
        }

        return res;
    }

    public static int errorFormat(String tag, String format, Object... args) {
        int res = 0;
        if (logLevel <= LEVEL_ERROR) {
            String message = String.format(format, args);
            res = Log.e(TAG_PREFIX + tag, message);
        }

        return res;
    }
    
    /**
     * Passes the throwable to Log so its stack trace follows the message.
     */
    public static int debugWithThrowable(String tag, String message, Throwable t) {
        int res = 0;
        if (logLevel <= LEVEL_DEBUG) {
            if (message == null) {
                message = "";
            }
            res = Log.d(TAG_PREFIX + tag, message, t);
        }

        return res;
    }
    
    public static int warnWithThrowable(String tag, String message, Throwable t) {
        int res = 0;
        if (logLevel <= LEVEL_WARN) {
            if (message == null) {
                message = "";
            }
            res = Log.w(TAG_PREFIX + tag, message, t);
        }

        return res;
    }
    
    public static int errorWithThrowable(String tag, String message, Throwable t) {
        int res = 0;
        if (logLevel <= LEVEL_ERROR) {
            if (message == null) {
                message = "";
            }
            res = Log.e(TAG_PREFIX + tag, message, t);
        }

        return res;
    }
    
    /**
     * Takes the exception before the message, unlike errorWithThrowable, but logs the same way.
     */
    public static int errorWithException(String tag, Exception t, String message) {
        int res = 0;
        if (logLevel <= LEVEL_ERROR) {
            if (message == null) {
                message = "";
            }
            res = Log.e(TAG_PREFIX + tag, message, t);
        }

        return res;
    }

    /**
     * Overloads without a tag use Engine as the tag.
     */
    public static int verbose(String message) {
        return verbose(DEFAULT_TAG, message);
    }

    public static int debug(String message) {
        return debug(DEFAULT_TAG, message);
    }

    public static int info(String message) {
        return info(DEFAULT_TAG, message);
    }

    public static int warn(String message) {
        return warn(DEFAULT_TAG, message);
    }

    /**
     * log is a debug-level call and print an info-level call.
     */
    public static int log(String message) {
        return debug(DEFAULT_TAG, message);
    }

    public static int log(String tag, String message) {
        return debug(tag, message);
    }

    public static int print(String tag, String message) {
        return info(tag, message);
    }

    /**
     * Short alias for error.
     */
    public static int e(String tag, String message) {
        return error(tag, message);
    }
}
