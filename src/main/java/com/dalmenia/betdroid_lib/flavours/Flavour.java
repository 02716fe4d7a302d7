/*
 * Lists build flavours; ActivityHelper compares their name() strings against literal text.
 */
package com.dalmenia.betdroid_lib.flavours;

public enum Flavour {

    beta,

    prod,

    prodMarket,

    prodMarketTest,

    prodReleaseTest
}
