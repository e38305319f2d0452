/* Stand-in for the Google Mobile Ads listener base (no ad service here): every callback is an empty hook. */
package com.google.android.gms.ads;

public abstract class a_2 {

    /** Ad loaded. */
    public void a() {
    }

    /** Ad failed to load with the given AdRequest error code. */
    public void a(int errorCode) {
    }

    /** Ad opened. */
    public void b() {
    }

    /** Ad closed. */
    public void c() {
    }

    /** User left the application. */
    public void d() {
    }
}
