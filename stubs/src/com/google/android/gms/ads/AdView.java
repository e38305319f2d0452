/* Stand-in for the Google Mobile Ads banner AdView (no ad service here): loads end in a no-fill failure. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdView extends BaseAdView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        requestAd();
    }
}
