/*
 * Wraps android.util.Log behind static methods that first ask isLoggingEnabled and write nothing
 * when it returns false. Tag-based methods prefix the text with "message: ", while category-based
 * methods use the fixed tag "Logger" and prefix the category name instead. The exception variants
 * append only the exception's message, so a null message shows as the text "null". There is no
 * shared state, and calls need no particular order.
 */
package app.logging;

import android.util.Log;

@SuppressWarnings("unused")
public abstract class AppLogger {

    public static void logDebug(String tag, String message) {
        if (AppLogger.isLoggingEnabled())
            Log.d(tag, "message: " + message);
    }

    /**
     * Passing a null exception throws NullPointerException, but only when logging is enabled.
     */
    public static void logDebugException(String tag, String message, Exception e) {
        if (AppLogger.isLoggingEnabled())
            Log.d(tag, "message: " + message + " " + e.getMessage());
    }

    /**
     * A null category throws NullPointerException from name().
     */
    public static void logDebugCategory(LogCategory category, String message) {
        if (AppLogger.isLoggingEnabled())
            Log.d("Logger", category.name() + " " + message);
    }

    public static void logError(String tag, String message) {
        if (AppLogger.isLoggingEnabled())
            Log.e(tag, "message: " + message);
    }

    public static void logErrorException(String tag, String message, Exception e) {
        if (AppLogger.isLoggingEnabled())
            Log.e(tag, "message: " + message + " " + e.getMessage());
    }

    public static void logErrorThrowable(String tag, String message, Throwable e) {
        if (AppLogger.isLoggingEnabled())
            Log.e(tag, "message: " + message + " " + e.getMessage());
    }

    /**
     * Unlike the other exception methods, this one logs the class name and every stack frame, one
     * per line, as a single error entry under "Logger".
     */
    public static void logStackTrace(Throwable e) {
        if (AppLogger.isLoggingEnabled()) {
            StackTraceElement[] frames = e.getStackTrace();
            StringBuilder traceBuilder = new StringBuilder();
            for (StackTraceElement element : frames) {

                traceBuilder.append(element.toString());
                traceBuilder.append("\n");
            }

            // Concatenating the enum constant uses its name, giving text such as "Exception
            // IOException msg" followed by the frames.
            Log.e("Logger", LogCategory.Exception + " " + e.getClass().getSimpleName() + " " + e.getMessage() + "\n" + traceBuilder.toString());
        }
    }

    public static void logErrorCategory(LogCategory category, String message) {
        if (AppLogger.isLoggingEnabled())
            Log.e("Logger", category.name() + " " + message);
    }

    public static void logInfo(String tag, String message) {
        if (AppLogger.isLoggingEnabled())
            Log.i(tag, "message: " + message);
    }

    public static void logInfoException(String tag, String message, Exception e) {
        if (AppLogger.isLoggingEnabled())
            Log.i(tag, "message: " + message + " " + e.getMessage());
    }

    public static void logInfoCategory(LogCategory category, String message) {
        if (AppLogger.isLoggingEnabled())
            Log.i("Logger", category.name() + " " + message);
    }

    // Logging is only enabled for the test flavors.
    public static boolean isLoggingEnabled() {
        // With this string set to "prod", neither comparison below matches, so the method returns
        // false and every method here skips logging.
        String currentBuildFlawor = "prod";

        // equalsIgnoreCase means "PRODMARKETTEST" would also match prodMarketTest.
        return currentBuildFlawor.equalsIgnoreCase(BuildFlavor.prodReleaseTest.name())
                || currentBuildFlawor.equalsIgnoreCase(BuildFlavor.prodMarketTest.name());
    }

    public static void logVerbose(String tag, String message) {
        if (AppLogger.isLoggingEnabled())
            Log.v(tag, "message: " + message);
    }

    public static void logWarning(String tag, String message) {
        if (AppLogger.isLoggingEnabled())
            Log.w(tag, "message: " + message);
    }

    public static void logWarningException(String tag, String message, Exception e) {
        if (AppLogger.isLoggingEnabled())
            Log.w(tag, "message: " + message + " " + e.getMessage());
    }

    /**
     * name() of each constant is written verbatim into category log lines, so renaming a constant
     * changes the log text.
     */
    public enum LogCategory {
        Navigation,
        Web,
        Initialization,
        Request,
        Exception,
        View,
        DeepLink,
        Autologin,
        LivePage,
        Update,
        AntiBlocking,
        TennisAnimation,
        BCA,
        SignalR,
        Timer,
        Tracker,
        DynaconAttributes,
        IPAddress,
        vpn_check,
        other,
    }
}
