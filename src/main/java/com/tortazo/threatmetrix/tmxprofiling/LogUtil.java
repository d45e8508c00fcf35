/*
 * Thin wrappers over android.util.Log for the key management code: tags are simple class names,
 * and a message with a detail is written as message, colon, detail.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.util.Log;

/**
 * Logging to Logcat for the key management code.
 */
public final class LogUtil
{
    private LogUtil()
    {
    }

    public static String tagFor(final Class<?> type)
    {
        return type.getSimpleName();
    }

    public static void logException(final String tag, final String message, final String detail)
    {
        // Example: message Sign failed with detail timeout is logged at error level as Sign
        // failed: timeout.
        Log.e(tag, message + ": " + detail);
    }

    public static void logThrowable(final String tag, final String message, final String detail)
    {
        logException(tag, message, detail);
    }

    /**
     * Messages by level.
     */
    public static final class Logger
    {
        private Logger()
        {
        }

        public static void logMessage(final String tag, final String message)
        {
            Log.d(tag, message);
        }

        public static void logNotice(final String tag, final String message)
        {
            Log.i(tag, message);
        }

        public static void logWarning(final String tag, final String message, final String detail)
        {
            Log.w(tag, message + ": " + detail);
        }

        /**
         * Goes through logException, so logThrowable, logFailure and logException all write at
         * error level in one format.
         */
        public static void logFailure(final String tag, final String message, final String detail)
        {
            logException(tag, message, detail);
        }
    }
}
