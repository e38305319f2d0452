/*
 * Hosts the main screen: a drawer whose NavigationView items put fragments into frame_container,
 * open share, rating and store links, and log each tap through EventTracker. onCreate sets up
 * views, ads, the first HomeFragment, the drawer toggle, an optional alarm from PreferenceStore
 * and AppSession work, in that order because later steps use fields that initViews sets. A back
 * press is handled by the drawer, then by the e() branch, and finally by a feedback dialog. That
 * dialog is shown until the user chooses to give feedback, and it can close the task. The banner
 * ad uses a shared Handler that posts adRefreshTask again while offline, starts it on resume and
 * cancels it on pause.
 */
package com.nortaza.faceswapphotoeditor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.a.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortaza.faceswapphotoeditor.R;
import com.nortaza.faceswapphotoeditor.alarmreceiver.AlarmScheduler;
import com.nortaza.faceswapphotoeditor.fragment.AboutUsFragment;
import com.nortaza.faceswapphotoeditor.fragment.HomeFragment;
import com.nortaza.faceswapphotoeditor.fragment.NotificationFragment;
import com.nortaza.faceswapphotoeditor.preference.PreferenceStore;
import com.nortaza.faceswapphotoeditor.session.AppSession;
import com.nortaza.faceswapphotoeditor.analytics.EventTracker;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Used only in onCreate to schedule the alarm when notifications are enabled.
     */
    private AlarmScheduler alarmScheduler;
    /**
     * Holds the notification flag read in onCreate and the feedback flag read in onBackPressed.
     */
    private PreferenceStore preferences;
    private EventTracker tracker;
    private AdView adView;

    public Toolbar toolbar;
    public NavigationView navigationView;

    /**
     * Created with the activity on the main thread, so adRefreshTask runs there.
     */
    private final Handler handler = new Handler();
    private int retryDelay = 3000;
    /**
     * loadAd copies this into retryDelay, so every offline repost waits 10000 ms.
     */
    private int maxRetryDelay = 10000;
    /**
     * A single instance, so removeCallbacks can always cancel the pending copy.
     */
    private Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            Log.v("Ads", "Recall");
            loadAd();
        }
    };


    /**
     * Returning true marks the tapped item as selected in the NavigationView.
     */
    private void setupNavigation(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                handleMenuItem(item);
                return true;
            }
        });
    }

    /**
     * A tap on an item that is already checked skips the switch and only calls drawerLayout.b().
     * For Home, e().d() above 1 runs the two chained calls and then a new HomeFragment for
     * frame_container, a value of 1 calls e().b(), and 0 does nothing. For About Us and
     * Notifications, 0 or 1 creates the fragment, 2 calls e().b(), and higher values do nothing.
     * For example, with e().d() at 2 and About Us tapped, no new fragment is created.
     */
    private void handleMenuItem(MenuItem item) {
        if (item.isChecked()) {
            drawerLayout.b();
        } else {
            switch (item.getItemId()) {
                case R.id.home:
                    tracker.logEvent("Home_Menu", "Menu_Tapped");

                    if (e().d() > 1) {
                        // pop the whole back stack
                        e().a(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        e().a().b(R.id.frame_container, new HomeFragment()).b();
                    } else if (e().d() == 1) {
                        e().b();
                    }

                    break;

                case R.id.about_us:
                    tracker.logEvent("About_Us_Menu", "Menu_Tapped");

                    if (e().d() != 0 && e().d() != 1) {
                        if (e().d() == 2) {
                            e().b();
                        }
                    } else {
                        e().a().b(R.id.frame_container, new AboutUsFragment()).a(null).b();
                    }
                    break;

                case R.id.notifications:
                    tracker.logEvent("Notifications_Menu", "Menu_Tapped");

                    if (e().d() != 0 && e().d() != 1) {
                        if (e().d() == 2) {
                            e().b();
                        }
                    } else {
                        e().a().b(R.id.frame_container, new NotificationFragment()).a(null).b();
                    }

                    break;

                case R.id.share:
                    tracker.logEvent("Share_Menu", "Menu_Tapped");

                    // The message ends with a store link built from this app's package name, so it
                    // stays correct if the package changes.
                    String shareText = "I have found a great stickers and filters app for photo editing, download this App for free. Here is the link:" +
                            "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();

                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    // createChooser always shows the app picker, even if the user has set a
                    // default app for text/plain.
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                    break;

                case R.id.rate_us:
                    tracker.logEvent("Rate_Us_Menu", "Menu_Tapped");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName())));
                    break;

                case R.id.more_apps:
                    tracker.logEvent("More_Apps_Menu", "Menu_Tapped");
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en")));
                    break;
            }

            // Runs after every case, including share and store links, so the drawer is handled the
            // same way no matter which item was tapped.
            drawerLayout.b();
        }
    }

    /**
     * Static, so it works with any Context. getPackageInfo throws NameNotFoundException for a
     * package that isn't installed, and that exception is mapped to false.
     */
    public static boolean isPackageInstalled(Context c, String targetPackage) {
        PackageManager pm = c.getPackageManager();
        boolean installedApp;

        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            installedApp = true;
        } catch (PackageManager.NameNotFoundException e) {
            installedApp = false;
        }

        return installedApp;
    }

    /**
     * Same mapping as ImageFilterActivity. Unlisted codes give an empty string.
     */
    private String errorMessage(int code) {
        String message = "";

        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                message = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                message = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                message = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                message = "No fill";
                break;
        }

        return message;
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title is set after setSupportActionBar, on the toolbar that is now the action bar.
        toolbar.setTitle(R.string.app_name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(getResources().getDimension(R.dimen._5sdp));
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // A null tint list keeps each menu icon's own colors instead of the default tint.
        navigationView.setItemIconTintList(null);

    }

    private ActionBarDrawerToggle createDrawerToggle() {
        // The two strings are the accessibility descriptions used when the drawer opens and
        // closes.
        return new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
    }

    private void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.a(getString(R.string.feedback));
        builder.b(getString(R.string.feedback_text));
        builder.a(getString(R.string.give_feedback), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setUserFeedback(true) is stored after the store page is launched, so
                // onBackPressed stops showing this dialog from then on.
                Uri uri = Uri.parse("https://market.android.com/details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(goToMarket);

                preferences.setUserFeedback(true);
            }
        });
        builder.b(getString(R.string.exit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                
                // finishAffinity needs API 16. It finishes this activity and the ones below it
                // with the same affinity. Older devices finish only this one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    MainActivity.this.finish();
                }
            }
        });
        builder.b().show();
    }

    /**
     * Visibility follows the network check made now. No load is requested until resumeAds posts
     * adRefreshTask.
     */
    private void setupAds() {
        adView = (AdView) findViewById(R.id.adView);

        /*
        ADS HANDLING STARTS
         */

        adView.setVisibility(View.GONE);
        final boolean isAvailable = isNetworkAvailable();

        if (isAvailable) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }

        setupAdListener();


        /*
        ADS HANDLING ENDS
         */
    }

    /**
     * When online, one request is loaded. When offline, the task is posted again after 10000 ms
     * until connectivity returns or pauseAds cancels it. Removing before posting keeps only one
     * copy pending.
     */
    private void loadAd() {
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().a();
            adView.loadAd(adRequest);
        } else {
            retryDelay = maxRetryDelay;
            handler.removeCallbacks(adRefreshTask);
            handler.postDelayed(adRefreshTask, retryDelay);
        }
    }

    private void setupAdListener() {
        // The override named a shows the banner after a load, and onAdFailedToLoad hides it. The
        // rest only log.
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
                Log.d("Ads", "onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("Ads", "onAdFailedToLoad: " + errorMessage(i));
                adView.setVisibility(View.GONE);
            }

            @Override
            public void b() {
                Log.d("Ads", "onAdOpened");
            }

            @Override
            public void c() {
                Log.d("Ads", "onAdClosed");
            }

            @Override
            public void d() {
                Log.d("Ads", "onAdLeftApplication");
            }
        });
    }

    /**
     * Runs on every onCreate, including recreations after a configuration change.
     */
    private void initBackgroundWork() {
        AppSession appSession = AppSession.getInstance(MainActivity.this);
        appSession.start();
    }

    /**
     * Needs non-null network info that is both connected and available. It is checked again on
     * each call.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Shows or hides the banner by the current network state, calls adView.a(), then posts the
     * task with zero delay so the first load runs after onResume returns.
     */
    public void resumeAds() {

        Log.i("Ads", "Starts");

        final boolean isAvailable = isNetworkAvailable();

        if (isAvailable) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }

        adView.a();
        handler.removeCallbacks(adRefreshTask);
        handler.postDelayed(adRefreshTask, 0);
    }


    /**
     * Cancelling the task stops offline retries while paused.
     */
    public void pauseAds() {

        Log.e("Ads", "Ends");

        handler.removeCallbacks(adRefreshTask);
        adView.b();
    }

    /**
     * Called from onDestroy. adView is null afterwards.
     */
    public void destroyAds() {
        Log.e("Ads", "Destroy");
        adView.c();
        adView = null;
    }

    @Override
    public void onBackPressed() {
        // Checked in order: first drawerLayout.g for the START edge, then whether e().d() is above
        // 0. Only when both fail does the feedback flag decide between the dialog and the default
        // back handling, which finishes the activity.
        if (drawerLayout.g(Gravity.START)) {
            drawerLayout.f(Gravity.START);
        } else if (e().d() > 0) {
            e().b();
        } else {
            if (!preferences.getUserFeedback()) {
                showFeedbackDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preferences = new PreferenceStore(MainActivity.this);
        alarmScheduler = new AlarmScheduler(MainActivity.this);
        tracker = new EventTracker(MainActivity.this);

        initViews();

        setupAds();

        // On recreation the framework restores the fragments it saved, so HomeFragment is added
        // and the first item checked only on the first creation. This avoids a duplicate.
        if (savedInstanceState == null) {
            HomeFragment homeFragment = new HomeFragment();

            e().a().a(R.id.frame_container, homeFragment).b();
            // Because this item is checked, tapping Home again takes the already-checked branch in
            // handleMenuItem.
            navigationView.getMenu().getItem(0).setChecked(true);
        }

        setupNavigation(navigationView);

        // Needs drawerLayout and toolbar, which initViews has already set.
        drawerToggle = createDrawerToggle();
        drawerLayout.a(drawerToggle);
        drawerToggle.a();

        // Runs on every onCreate while notifications are on. It passes the calendar from
        // getAlarmCalendar(8, 0, "am") to scheduleDailyAlarm.
        if (preferences.getNotification()) {
            alarmScheduler.scheduleDailyAlarm(alarmScheduler.getAlarmCalendar(8, 0, "am"));
        }

        initBackgroundWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAds();

        // These AppEventsLogger calls run only on API 15 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AppEventsLogger.b(MainActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden first, then resumeAds decides from the network state.
        adView.setVisibility(View.GONE);
        resumeAds();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AppEventsLogger.a(MainActivity.this);
        }
    }
}
