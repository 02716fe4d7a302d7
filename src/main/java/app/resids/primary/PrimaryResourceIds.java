/*
 * Groups two int constants; as static final primitives they are compile-time constants copied into
 * callers.
 */
package app.resids.primary;

public abstract class PrimaryResourceIds {
    public static final int firstResourceId = 2131951942;
    public static final int secondResourceId = 2131951943;
}
