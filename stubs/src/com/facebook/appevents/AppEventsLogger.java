/* Stand-in for the Facebook AppEventsLogger (no analytics service here): activate/deactivate only write a log line. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    /** Activate app. */
    public static void a(Context context) {
        Log.d(TAG, "activateApp (no analytics service)");
    }

    /** Deactivate app. */
    public static void b(Context context) {
        Log.d(TAG, "deactivateApp (no analytics service)");
    }
}
