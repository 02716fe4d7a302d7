package com.dalmenia.betdroid_lib.regulations;

/**
 * Per-country regulation model.
 */
public class CountryRegulationData {
}
