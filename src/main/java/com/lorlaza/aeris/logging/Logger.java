package com.lorlaza.aeris.logging;

import android.util.Log;

/**
 * Class which wraps the Android logging functions with a level check. Debug output goes to System.out
 * instead of the Android log when LogLevel#isSystemOut is set.
 */
@SuppressWarnings("UnusedDeclaration")
public class Logger {
    /**
     * Log with VERBOSE severity
     *
     * @param tag message tag
     * @param msg the message to output
     */
    public static void v(final String tag, final String msg) {
        // Each level method writes only when that LogLevel's shouldBeLogged() returns true.
        // Otherwise the call does nothing.
        if (LogLevel.VERBOSE.shouldBeLogged()) {
            Log.v(tag, msg);
        }
    }

    /**
     * Log with INFO severity
     *
     * @param tag message tag
     * @param msg the message to output
     */
    public static void i(final String tag, final String msg) {
        if (LogLevel.INFO.shouldBeLogged()) {
            Log.i(tag, msg);
        }
    }

    /**
     * Log with WARNING severity
     *
     * @param tag message tag
     * @param msg the message to output
     */
    public static void w(final String tag, final String msg) {
        if (LogLevel.WARN.shouldBeLogged()) {
            Log.w(tag, msg);
        }
    }

    /**
     * Log with ERROR severity
     *
     * @param tag message tag
     * @param msg the message to output
     */
    public static void e(final String tag, final String msg) {
        if (LogLevel.ERROR.shouldBeLogged()) {
            Log.e(tag, msg);
        }
    }

    /**
     * Log with ERROR severity
     *
     * @param tag message tag
     * @param msg the message to output
     * @param tr  Exception to be outputted along with message
     */
    public static void e(final String tag, final String msg, final Throwable tr) {
        // Uses the same level check as e(tag, msg); Log.e also writes the throwable's stack trace
        // after the message.
        if (LogLevel.ERROR.shouldBeLogged()) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Log with DEBUG severity
     *
     * @param tag message tag
     * @param msg the message to output
     */
    public static void d(final String tag, final String msg) {
        // When isSystemOut is set, debug output skips the DEBUG level check and goes to System.out
        // with the tag dropped. Otherwise DEBUG must pass shouldBeLogged.
        if (LogLevel.isSystemOut()) {
            System.out.println(msg);
        } else if (LogLevel.DEBUG.shouldBeLogged()) {
            Log.d(tag, msg);
        }
    }
}
