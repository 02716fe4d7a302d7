/*
 * Sets the brand's configuration before the superclass's initializeBrandFlavor runs and installs
 * the brand's app helper after it.
 */
package com.dalmenia.wrapper_sbook_sbet_br;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.AppHelper;

import app.sbook.brand.SbookBrandConfig;
import app.sbook.helper.SbookAppHelper;

/**
 * The brand's Application: installs SbookBrandConfig and SbookAppHelper.
 */
public class SbookApplication extends BetdroidApplication {

    @Override
    public void initializeBrandFlavor() {
        // Assigned before the super call, so it is already set while that call runs.
        mBrandConfig = new SbookBrandConfig();
        super.initializeBrandFlavor();
        // Runs after the super call, so it replaces any helper the super call installs.
        AppHelper.setInstance(new SbookAppHelper());
    }
}
