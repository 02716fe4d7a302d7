/*
 * Supplies fixed brand values to the BrandConfig base class: the inherited DYNCON_OPTIONS list for
 * wrapper requirements, a service artifact string, icon glyph strings, Brazilian Portuguese as
 * mandatory label language, and update-required and slider games both switched off.
 */
package app.sbook.brand;

import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;

public class SbookBrandConfig extends BrandConfig {


    @Override
    public String[] isRequiredForWrapper() {
        return DYNCON_OPTIONS;
    }



    @Override
    public String getDynaconServiceArtifact() {
        return "SW:1";
    }

    @Override
    public String getHomeIcon() {
        return "\ue9d5";
    }

    @Override
    public String getHomeIconSelected() {
        return "\ue914";
    }

    @Override
    public String getLiveIconSelected() {
        return "\ue979";
    }

    @Override
    public boolean isUpdateRequired() {
        return false;
    }

    @Override
    public boolean isSupportSliderGames() {
        return false;
    }

    @Override
    public String getMandatoryLabelLanguage() {
        return "pt-br";
    }
}
