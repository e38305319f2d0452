/* Stand-in for the Google Mobile Ads AdListener (no ad service here): routes the failure hook to onAdFailedToLoad. */
package com.google.android.gms.ads;

public abstract class AdListener extends a_2 {

    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void a(int errorCode) {
        onAdFailedToLoad(errorCode);
    }
}
