package com.dalmenia.betdroid_lib.pos;

/**
 * Cross-sale offer model.
 */
public class CrossSaleOfferData {
}
