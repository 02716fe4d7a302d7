package com.dalmenia.slidergamelib;

/**
 * Tells the host whether to show the slider game.
 */
public interface SliderGameDisplayable {

    boolean isShowSliderGame();
}
