/*
 * The start: shows the splash layout briefly, then opens MainActivity and finishes. The daily
 * reminder's notification opens it with "from_notification" set, which is logged.
 */
package com.nortaza.faceswapphotoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.nortaza.faceswapphotoeditor.R;
import com.nortaza.faceswapphotoeditor.analytics.EventTracker;

public class SplashActivity extends AppCompatActivity {
    private static final int SPLASH_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (getIntent().getBooleanExtra("from_notification", false)) {
            new EventTracker(this).logEvent("Daily_Notification", "Notification_Opened");
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }
}
