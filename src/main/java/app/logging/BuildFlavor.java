/*
 * Lists build flavor names that AppLogger compares, case-insensitively, against its current flavor
 * string.
 */
package app.logging;

public enum BuildFlavor {
    beta,
    prod,
    prodMarket,
    prodMarketTest,
    prodReleaseTest,
}
