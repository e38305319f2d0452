/* Stand-in for the Google Mobile Ads VideoOptions (no ad service here): holds the start-muted flag. */
package com.google.android.gms.ads;

public final class i {

    private final boolean startMuted;

    private i(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class a_2 {

        private boolean startMuted = true;

        public a_2 a(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public i a() {
            return new i(startMuted);
        }
    }
}
