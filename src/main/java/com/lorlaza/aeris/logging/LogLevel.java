package com.lorlaza.aeris.logging;

/**
 * Logging levels in rising severity. A level is logged when it is at or above the level set with
 * {@link #setLoggingLevel(LogLevel)}; debug output goes to System.out when {@link #isSystemOut()}.
 */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR;

    private static LogLevel loggingLevel = WARN;
    private static boolean systemOut = false;

    public static void setLoggingLevel(LogLevel level) {
        loggingLevel = level;
    }

    public static boolean isSystemOut() {
        return systemOut;
    }

    public boolean shouldBeLogged() {
        return compareTo(loggingLevel) >= 0;
    }
}
