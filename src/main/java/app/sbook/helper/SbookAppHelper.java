/*
 * Connects this variant to the shared AppHelper: home navigation opens HomeActivitySWSBBR, while
 * login keeps the library's standard LoginFragment class.
 */
package app.sbook.helper;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.ui.fragment.LoginFragment;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;

public class SbookAppHelper extends AppHelper {
    @Override
    public Class getHomeActivityClass() {
        return HomeActivitySWSBBR.class;
    }

    @Override
    public Class getLoginFragmentClass() {
        return LoginFragment.class;
    }
}
