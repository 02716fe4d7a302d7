/*
 * Holds one int compile-time constant that is inlined at each use site.
 */
package app.resids.secondary;

public abstract class SecondaryResourceIds {
    public static final int resourceId = 2131951661;
}
