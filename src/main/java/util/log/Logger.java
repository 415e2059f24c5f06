/*
 * Static logging helpers that all write under one tag. The variants that take arguments run the
 * message through String.format. A message with no arguments is passed on unchanged, so a percent
 * sign in it is not parsed.
 */
package util.log;

import android.util.Log;

/**
 * The app's logger, on android.util.Log. Messages may be format strings with arguments.
 */
public final class Logger {

    private static final String TAG = "Alsadex";

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    /**
     * For a Throwable second argument, Java picks this overload over the varargs one, so the stack
     * trace is logged rather than formatted into the message.
     */
    public static void warn(String message, Throwable t) {
        Log.w(TAG, message, t);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    /**
     * The throwable comes first here so that the message can still take format arguments.
     */
    public static void error(Throwable t, String message, Object... args) {
        Log.e(TAG, format(message, args), t);
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
