/*
 * The state of the app's current session, one per process: MainActivity starts it, and each
 * screen that opens or editor that starts refreshes it, which records that step.
 */
package com.nortaza.faceswapphotoeditor.session;

import android.content.Context;
import android.util.Log;

import com.nortaza.faceswapphotoeditor.listener.Refreshable;

public class AppSession implements Refreshable {
    private static AppSession instance;

    private long startTime;
    private int refreshCount;

    public static synchronized AppSession getInstance(Context context) {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        refreshCount = 0;
        Log.i("AppSession", "Session started");
    }

    @Override
    public void refresh() {
        refreshCount++;
        Log.i("AppSession", "Step " + refreshCount + " at " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
