/* Stand-in for the Google Mobile Ads VideoController (no ad service here): no video plays, so no callback is ever made. */
package com.google.android.gms.ads;

public final class h {

    public void a(a_2 callbacks) {
    }

    public abstract static class a_2 {

        /** Video ended. */
        public void d() {
        }
    }
}
