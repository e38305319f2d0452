/*
 * Logs the app's events and screen views. No analytics service is served here, so each one is
 * written to the Android log under the tag "EventTracker".
 */
package com.nortaza.faceswapphotoeditor.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EventTracker {
    private static final String TAG = "EventTracker";

    public EventTracker(Context context) {
    }

    public void logEvent(String name, String action) {
        Log.i(TAG, name + ": " + action);
    }

    public void trackScreen(Activity activity, String screenName) {
        Log.i(TAG, "Screen " + screenName + " in " + activity.getClass().getSimpleName());
    }
}
