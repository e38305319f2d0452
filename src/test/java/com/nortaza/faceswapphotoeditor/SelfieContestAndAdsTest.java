/*
 * Checks two parts of the home screen. The fourth grid tile opens the selfie contest app if it is
 * installed, and otherwise its store page. The banner ad loads once when online and hides on
 * failure, while offline its load is posted again every ten seconds until the activity pauses.
 * tapSelfieContest builds a fresh MainActivity for each check. banner and countLoads locate the
 * banner and count its failed loads. The network state is switched through Robolectric's
 * ConnectivityManager shadow, and looper time is advanced by hand so the retry delay can be
 * measured exactly.
 */
package com.nortaza.faceswapphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.nortaza.faceswapphotoeditor.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelfieContestAndAdsTest {
    /**
     * The package id of the contest app, used both in the store URL and for the launcher
     * registered below.
     */
    private static final String CONTEST_APP = "com.nineft.SelfieCompetition";

    /**
     * Clicks grid position 3, the fourth tile, and returns whichever intent that click started.
     */
    private static Intent tapSelfieContest() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.home_grid_view);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void selfieContestOpensTheStorePageWhenNotInstalled() {
        // With nothing installed under the package id, the tap opens the store details URL for it,
        // with hl=en.
        assertEquals("https://play.google.com/store/apps/details?id=" + CONTEST_APP + "&hl=en",
                tapSelfieContest().getDataString());
    }

    @Test
    public void selfieContestStartsTheInstalledApp() {
        // A launcher activity with a MAIN/LAUNCHER filter makes the package manager report the app
        // as installed and launchable, so the tap must start that component.
        ComponentName launcher = new ComponentName(CONTEST_APP, CONTEST_APP + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertEquals(launcher, tapSelfieContest().getComponent());
    }

    /** The activity's banner, the last view under the frame (HomeFragment's native ad has the same id). */
    private static AdView banner(MainActivity activity) {
        ViewGroup column = (ViewGroup) activity.findViewById(R.id.frame_container).getParent();
        return (AdView) column.getChildAt(column.getChildCount() - 1);
    }

    /**
     * Returns a one-element array because the anonymous listener can only change captured state
     * through a final reference. setAdListener replaces the listener that was set before, so each
     * failed load counts once here.
     */
    private static int[] countLoads(AdView banner) {
        final int[] loads = {0};
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loads[0]++;
            }
        });
        return loads;
    }

    @Test
    public void onlineOneLoadWhoseNoFillHidesTheBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView banner = banner(activity);
        // resumeAds shows the banner and starts a load. The failure arrives only once the looper
        // idles, and it hides the banner.
        activity.resumeAds();
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());

        int[] loads = countLoads(banner);
        // Thirty seconds with no further failure show that an online failure is not retried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, loads[0]);
    }

    @Test
    public void offlineTheLoadIsPostedAgainAfterTenSecondsUntilPause() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // The active network is kept so it can be restored. Setting it to null makes the device
        // look offline.
        NetworkInfo online = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AdView banner = banner(controller.get());
        // An offline start leaves the banner hidden and skips the load.
        assertEquals(View.GONE, banner.getVisibility());
        int[] loads = countLoads(banner);

        // After 9.9 s no retry has run. Once the network is restored, the last 100 ms reach the 10
        // s mark (9900 + 100 = 10000), and the retry finds it online and loads once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        network.setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, loads[0]);

        network.setActiveNetworkInfo(null);
        // Offline again, resumeAds posts a new retry. Pausing must remove it, so the count stays
        // at 1 even after 30 s online.
        controller.get().resumeAds();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        network.setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, loads[0]);
    }
}
