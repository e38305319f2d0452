/* Stand-in for the Google Mobile Ads VideoController (no ad service here): only keeps the callbacks it is given. */
package com.google.android.gms.ads;

public final class h {

    private a_2 callbacks;

    public void a(a_2 callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class a_2 {

        /** Video ended. */
        public void d() {
        }
    }
}
