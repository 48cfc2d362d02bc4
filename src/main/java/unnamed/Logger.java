package unnamed;

import android.util.Log;

/**
 * Shared failure helpers. The fail* methods throw IllegalStateException, because their callers
 * rely on them to abort; the others only write a warning to logcat and let the caller go on.
 */
public final class Logger {
    public final int kind;

    public Logger(int kind) {
        this.kind = kind;
    }

    /**
     * Declared void but never returns. A caller that needs a value must still return or throw
     * after the call.
     */
    public static void fail() {
        throw new IllegalStateException();
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void failWith(Object value, String prefix) {
        throw new IllegalStateException(prefix + value);
    }

    /**
     * A format that does not fit the arguments throws IllegalFormatException in place of
     * IllegalStateException.
     */
    public static void failFormat(String format, Object[] args) {
        throw new IllegalStateException(String.format(format, args));
    }

    public static void failContract(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * Every non-throwing helper goes through warn, so they all share one tag and level.
     */
    public static void log(String message) {
        warn(message);
    }

    public static void error(String message) {
        warn(message);
    }

    public static void report(String message) {
        warn(message);
    }

    public static void logWarning(String message) {
        warn(message);
    }

    /**
     * Formatting happens before logging, so a bad format throws here instead of warning.
     */
    public static void errorFormat(String format, Object[] args) {
        warn(String.format(format, args));
    }

    public static void logFailure(Object value, String prefix) {
        warn(prefix + value);
    }

    public static void warn(String message) {
        Log.w("XTQ", message);
    }
}
