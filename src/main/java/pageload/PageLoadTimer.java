/*
 * Shared load start stamp; onPageFinished subtracts it from the current time.
 */
package pageload;

public class PageLoadTimer {
    public static long loadStartTime;
}
