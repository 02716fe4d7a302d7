package com.dalmenia.betdroid_lib.pos;

/**
 * Tutorial content model.
 */
public class TutorialDataWrapper {
}
