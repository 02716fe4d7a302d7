package com.dalmenia.slidergamelib;

/**
 * Entry point of the slider-games module. No slider game is bundled with this app.
 */
public class SliderGameManager {

    private static final Object[] GAME_TYPES = new Object[0];

    public static Object[] getGameTypes() {
        return GAME_TYPES;
    }
}
