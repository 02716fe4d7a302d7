// Stand-in for Google Pay (play-services-wallet): answers "not ready to pay" and never pays.
package com.google.android.gms.wallet;

import android.content.Intent;

public interface AutoResolvableResult {
    void putIntoIntent(Intent data);
}
