/* Stand-in for the Google Mobile Ads NativeExpressAdView (no ad service here): loads end in a no-fill failure. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends BaseAdView {

    private final h videoController = new h();

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad for the given native request. */
    public void a(c_2 request) {
        requestAd();
    }

    public void setVideoOptions(i options) {
    }

    public h getVideoController() {
        return videoController;
    }
}
