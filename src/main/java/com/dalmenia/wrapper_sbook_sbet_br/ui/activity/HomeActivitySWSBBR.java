package com.dalmenia.wrapper_sbook_sbet_br.ui.activity;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

import webcontainer.WebContainer;

/**
 * Home of the sbook/sbet BR brand: the shared home screen with no brand-only observers.
 */
public class HomeActivitySWSBBR extends HomeActivityWrapper {

    @Override
    public void addObservers(WebContainer webContainer) {
    }
}
