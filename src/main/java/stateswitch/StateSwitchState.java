package stateswitch;

/**
 * Process-wide bookkeeping of a state switch: the page shown while the new state's config loads,
 * and its timings.
 */
public class StateSwitchState {

    public static String url = "about:blank";
    public static long switchStartedAt;
    public static boolean pageLoaded;
    public static long switchResetAt;
}
