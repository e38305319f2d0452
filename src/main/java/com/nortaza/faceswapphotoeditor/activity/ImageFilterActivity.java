/*
 * Shows the image named by the intent's "image_path" URI string in a GPUImageView preview, with a
 * horizontal RecyclerView driven by FilterAdapter under it, and saves the preview's output as a
 * JPEG in "Face Swap Editor/Edited Pictures" on external storage. onCreate decodes the image once
 * at half resolution and passes the same Bitmap to both the preview and the adapter. A banner
 * AdView is shown only while a network is reported. A shared Handler and adRefreshTask drive ad
 * loading: resumeAds posts the task on every onResume, pauseAds cancels it, and loadAd posts it
 * again while offline. Tapping save writes the file, notifies the media scanner and ends the
 * activity; a file that can't be written leaves it open.
 */
package com.nortaza.faceswapphotoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortaza.faceswapphotoeditor.R;
import com.nortaza.faceswapphotoeditor.adapter.FilterAdapter;
import com.nortaza.faceswapphotoeditor.analytics.EventTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageFilterActivity extends AppCompatActivity {

    /**
     * imagePath is parsed as a URI in onCreate, and imageName decides the name of the saved file.
     */
    private String imagePath, imageName;
    /**
     * Decoded once and shared by the preview and the adapter, so both work on the same Bitmap
     * object.
     */
    private Bitmap bitmap;

    private ImageButton saveButton;
    private Toolbar toolbar;
    private RecyclerView filterView;
    private FilterAdapter filterAdapter;
    private LinearLayoutManager layoutManager;
    public GPUImageView filterPreview;
    /**
     * Assigned again on every save tap and then used for the media scanner broadcast.
     */
    private File outputFile;
    private EventTracker tracker;
    private AdView adView;

    /**
     * The Handler is built while the activity is constructed on the main thread, so adRefreshTask
     * and the AdView calls it makes run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * loadAd overwrites this with maxRetryDelay before each offline repost, so the delay actually
     * posted is 10000 ms.
     */
    private int retryDelay = 3000;
    private int maxRetryDelay = 10000;
    /**
     * Only one Runnable instance exists, so removeCallbacks(adRefreshTask) can always cancel the
     * copy that is pending.
     */
    private Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            Log.v("Ads", "Recall");
            loadAd();
        }
    };


    /**
     * Turns the four AdRequest error codes into log text. Any other code returns an empty string,
     * so the log line ends right after the colon.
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
        f().a(getString(R.string.apply_filter));
        f().a(true);
        f().b(true);

        // View.setElevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(getResources().getDimension(R.dimen._5sdp));
        }

        // The save button is found inside the toolbar's layout, not the activity root.
        saveButton = (ImageButton) toolbar.findViewById(R.id.save_button);
        filterPreview = (GPUImageView) findViewById(R.id.image_filter_preview);
        filterView = (RecyclerView) findViewById(R.id.image_filter_view);
    }

    /**
     * Visibility follows the network check made at this moment. From then on the listener shows or
     * hides the banner from load results. No load is requested here; the first request comes when
     * resumeAds posts adRefreshTask.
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
     * When online, one request is built and loaded. When offline, the task is posted again 10000
     * ms later, and this repeats until the network returns or pauseAds cancels it. Removing the
     * task before posting keeps at most one copy pending.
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
        // The override named a shows the banner after a load. onAdFailedToLoad hides it and logs
        // the readable error. The other overrides only log.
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
     * All ad decisions call this, so each one sees connectivity as it is at that moment. The
     * network must be both connected and available.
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
     * The banner is first shown or hidden by the network check, then adView.a() runs. The task is
     * then posted with zero delay, so the load runs on a later pass of the message loop instead of
     * inside onResume.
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
     * Cancelling the pending task stops offline retries while the activity is paused.
     */
    public void pauseAds() {

        Log.e("Ads", "Ends");

        handler.removeCallbacks(adRefreshTask);
        adView.b();
    }

    /**
     * Called from onDestroy. adView is null after this.
     */
    public void destroyAds() {
        Log.e("Ads", "Destroy");
        adView.c();
        adView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);

        // The image path comes through getExtras(), the name through getStringExtra. Both must
        // have been put in by the launching intent.
        imagePath = getIntent().getExtras().getString("image_path");
        imageName = getIntent().getStringExtra("image_name");

        tracker = new EventTracker(ImageFilterActivity.this);

        initViews();

        setupAds();

        Uri path = Uri.parse(imagePath);
        InputStream inputStream = null;

        // On FileNotFoundException an error toast is shown, and inputStream stays null.
        try {
            inputStream = getContentResolver().openInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "There was an error while opening this image", Toast.LENGTH_SHORT).show();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 2 decodes at half width and half height, a quarter of the pixels. For
        // example, a 4000x3000 image becomes 2000x1500.
        options.inSampleSize = 2;
        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        filterPreview.setImage(bitmap);

        filterAdapter = new FilterAdapter(ImageFilterActivity.this, bitmap);

        // Items are laid out horizontally, not reversed. setHasFixedSize tells RecyclerView that
        // adapter changes don't change its own size.
        layoutManager = new LinearLayoutManager(ImageFilterActivity.this, LinearLayoutManager.HORIZONTAL, false);

        filterView.setLayoutManager(layoutManager);
        filterView.setHasFixedSize(true);
        filterView.setAdapter(filterAdapter);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tracker.logEvent("Filter_Image_Save_Button", "Button_Tapped");

                try {
                    // This call can throw InterruptedException. The outer catch handles it by
                    // showing the error toast.
                    Bitmap image = filterPreview.b();

                    try {
                        // Two naming cases. An imageName of "image" gets a timestamp, for example
                        // "filtered_image_1700000000000.jpg". Any other name is only prefixed, so
                        // "photo.jpg" becomes "filtered_photo.jpg".
                        if (imageName.equals("image")) {
                            outputFile = new File(Environment.getExternalStorageDirectory() + "/Face Swap Editor/Edited Pictures", "filtered_" + imageName + "_" + System.currentTimeMillis() + ".jpg");
                        } else {
                            outputFile = new File(Environment.getExternalStorageDirectory() + "/Face Swap Editor/Edited Pictures", "filtered_" + imageName);
                        }

                        FileOutputStream fileOutputStream = new FileOutputStream(outputFile, false);

                        // 100 is the highest JPEG quality that Bitmap.compress accepts.
                        image.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                        fileOutputStream.close();

                        Toast.makeText(ImageFilterActivity.this, "Image Saved", Toast.LENGTH_SHORT).show();
                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new
                        // file, so gallery apps can list it.
                        ImageFilterActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));

                    } catch (IOException e) {
                        // The screen stays open, so the filtered picture is not lost.
                        e.printStackTrace();
                        Toast.makeText(ImageFilterActivity.this, "There was an error while saving the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();

                    Toast.makeText(ImageFilterActivity.this, "There was an error while applying this filter", Toast.LENGTH_SHORT).show();
                }

                // Runs after success and after the filter error, so the screen closes then.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the id the framework gives the toolbar's navigation button. It
            // is handled the same way as the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The save button is made visible again on every resume.
        saveButton.setVisibility(View.VISIBLE);
        // Hidden first, then resumeAds decides from the current network state.
        adView.setVisibility(View.GONE);
        resumeAds();
    }
}
