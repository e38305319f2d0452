/* Stand-in for the Google Mobile Ads VideoOptions (no ad service here): no video plays, so the options are not kept. */
package com.google.android.gms.ads;

public final class i {

    private i() {
    }

    public static final class a_2 {

        public a_2 a(boolean startMuted) {
            return this;
        }

        public i a() {
            return new i();
        }
    }
}
