/* Stand-in for the Google Mobile Ads BaseAdView (no ad service here): every load is answered with a no-fill failure. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class BaseAdView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private a_2 listener;

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    /** Resume: nothing to do without an ad service. */
    public void a() {
    }

    /** Pause: nothing to do without an ad service. */
    public void b() {
    }

    /** Destroy: drops the listener so no later callback reaches it. */
    public void c() {
        listener = null;
    }

    /** Performs a load: posts the no-fill failure to the listener on the main thread. */
    protected void requestAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                a_2 current = listener;
                if (current != null) {
                    current.a(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
