/*
 * Shows a picture passed in the intent, lets the user stack sticker views on top of it, and saves
 * the composed result as a JPEG. onCreate decodes the image at half resolution and fills a
 * horizontal category list. Sticker URLs arrive as "sticker_broadcast" intents, which
 * StickerReceiver handles only between onResume and onPause, adding each new view to imageLayout
 * and to the stickers list. The save button renders imageLayout, trims opaque black border rows
 * and columns, and writes the file to external storage. A banner ad is requested from a
 * Handler-posted runnable on resume, and paused or released with the lifecycle.
 */
package com.nortaza.faceswapphotoeditor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortaza.faceswapphotoeditor.R;
import com.nortaza.faceswapphotoeditor.adapter.StickerCategoryAdapter;
import com.nortaza.faceswapphotoeditor.analytics.EventTracker;
import com.nortaza.faceswapphotoeditor.view.StickerImageView;
import com.nortaza.faceswapphotoeditor.view.StickerLayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageButton saveButton;
    private RecyclerView categoryRecycler;
    private StickerCategoryAdapter categoryAdapter;
    private StickerReceiver stickerReceiver;
    private ImageView selectedImageView;
    private String imagePath, imageName;
    /**
     * Holds every sticker view the receiver has added. The save handler walks it twice, to hide
     * and then restore controls around the capture, and skips null entries.
     */
    public ArrayList<StickerLayer> stickers = new ArrayList<>();
    private Bitmap bitmap;
    private File outputFile;
    /**
     * Next view id for a sticker. It starts at 0 and rises by one per broadcast, so ids run 0, 1,
     * 2 in order of arrival.
     */
    private int stickerCount = 0;
    private RelativeLayout imageLayout;
    /**
     * Chooses how onCreate reads imagePath: as a plain file path when true, or as a content URI
     * through the ContentResolver when false.
     */
    private boolean fromCamera = false;
    private EventTracker eventTracker;

    /**
     * Writes the bitmap as a quality-100 JPEG into "Face Swap Editor/Edited Pictures" on external
     * storage, then asks the media scanner to index the new file.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            // Only the exact name "image" gets a timestamp, giving sticker_image_<millis>.jpg, so
            // repeated saves never collide. Any other name gives sticker_<name>, and saving the
            // same picture again overwrites it.
            if (imageName.equals("image")) {
                outputFile = new File(Environment.getExternalStorageDirectory() + "/Face Swap Editor/Edited Pictures",
                        "sticker_" + imageName + "_" + System.currentTimeMillis() + ".jpg");
            } else {
                outputFile = new File(Environment.getExternalStorageDirectory() + "/Face Swap Editor/Edited Pictures", "sticker_" + imageName);
            }
            // With append set to false, an existing file is truncated. If the folder does not
            // exist, the constructor throws FileNotFoundException, which the IOException handler
            // below catches.
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
            // The activity closes only after a successful save. On IOException it stays open and
            // an error toast is shown.
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "There was an error while saving the image", Toast.LENGTH_SHORT).show();
        }
    }

    // Crops the bitmap to the bounds of the pixels that are not opaque black.
    private Bitmap cropBlackEdges(Bitmap imgBmp) {
        int height = imgBmp.getHeight();
        int width = imgBmp.getWidth();
        int i, j;
        int minX = -1, minY = -1, maxX = -1, maxY = -1;
        // Each of the four scans stops at the first column or row holding a pixel other than
        // exactly Color.BLACK (opaque 0xFF000000). A transparent or nearly black pixel therefore
        // counts as content.
        for (i = 0; i < width && minX == -1; i++) {
            for (j = 0; j < height; j++) {
                int pixel = imgBmp.getPixel(i, j);
                if (pixel != Color.BLACK) {
                    minX = i;
                    break;
                }
            }
        }
        for (i = width - 1; i >= 0 && maxX == -1; i--) {
            for (j = 0; j < height; j++) {
                int pixel = imgBmp.getPixel(i, j);
                if (pixel != Color.BLACK) {
                    maxX = i;
                    break;
                }
            }
        }
        for (j = 0; j < height && minY == -1; j++) {
            for (i = 0; i < width; i++) {
                int pixel = imgBmp.getPixel(i, j);
                if (pixel != Color.BLACK) {
                    minY = j;
                    break;
                }
            }
        }
        for (j = height - 1; j >= 0 && maxY == -1; j--) {
            for (i = 0; i < width; i++) {
                int pixel = imgBmp.getPixel(i, j);
                if (pixel != Color.BLACK) {
                    maxY = j;
                    break;
                }
            }
        }
        // If no column has content, every pixel is black and all four bounds stay -1, so the
        // bitmap is returned uncropped. Otherwise all four are set. For example, 100x80 with
        // content in columns 10..89 and rows 5..74 yields createBitmap(b, 10, 5, 80, 70).
        if (maxX == -1) return imgBmp;
        return Bitmap.createBitmap(imgBmp, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    /**
     * categoryIcons and categoryNames are parallel arrays, with entry i of one pairing with entry
     * i of the other. Both must keep the same length (7) and order.
     */
    private int[] categoryIcons = {
            R.drawable.category_mouth,
            R.drawable.category_face,
            R.drawable.category_glasses,
            R.drawable.category_moustache,
            R.drawable.category_hairs,
            R.drawable.category_hats,
            R.drawable.category_others
    };

    private String[] categoryNames = {
            "Mouths",
            "Faces",
            "Glasses",
            "Moustaches",
            "Hairs",
            "Hats & Heads",
            "Others"
    };

    // Adds a sticker view for every received sticker URL and wires the save button.
    public class StickerReceiver extends BroadcastReceiver {
        /**
         * Holds the URL of the most recent broadcast and is overwritten on each one.
         */
        String stickerUrl;

        @Override
        public void onReceive(Context context, Intent intent) {
            stickerUrl = intent.getStringExtra("sticker_url");
            // Each broadcast creates a new sticker view, sized as a fixed square of _150sdp on
            // both sides.
            final StickerImageView stickerImageView = new StickerImageView(context, stickerUrl);
            stickerImageView.setLayoutParams(new ViewGroup.LayoutParams(
                    Math.round(getResources().getDimension(R.dimen._150sdp)),
                    Math.round(getResources().getDimension(R.dimen._150sdp))));
            stickerImageView.setId(stickerCount);
            stickerCount++;
            stickers.add(stickerImageView);
            imageLayout.addView(stickerImageView);
            // The listener is replaced on every broadcast, so this code sets none until the first
            // sticker arrives. Each new listener captures the newest sticker view.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eventTracker.logEvent("Sticker_Image_Save_Button", "Button_Tapped");
                    // Controls are hidden on every listed sticker before the drawing cache is
                    // built and shown again afterwards, so the capture is taken with them hidden.
                    for (int i = 0; i < stickers.size(); i++) {
                        if (stickers.get(i) != null)
                            stickers.get(i).hideControls();
                    }
                    stickerImageView.hideControls();
                    imageLayout.setDrawingCacheEnabled(true);
                    imageLayout.buildDrawingCache();
                    // The bitmap comes from imageLayout's drawing cache, so it contains the photo
                    // view and every sticker view inside the layout.
                    Bitmap b = Bitmap.createBitmap(imageLayout.getDrawingCache());
                    b = cropBlackEdges(b);
                    // On success, saveBitmap calls finish(). The restore loop below still runs, on
                    // both success and failure.
                    saveBitmap(b);
                    for (int i = 0; i < stickers.size(); i++) {
                        if (stickers.get(i) != null)
                            stickers.get(i).showControls();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        imagePath = getIntent().getStringExtra("image_path");
        imageName = getIntent().getStringExtra("image_name");
        fromCamera = getIntent().getBooleanExtra("from_camera", false);
        eventTracker = new EventTracker(this);
        initViews();
        initAdView();
        Uri imgUri = Uri.parse(imagePath);
        if (!fromCamera) {
            InputStream input;
            try {
                // On FileNotFoundException a toast is shown and input becomes null.
                // BitmapFactory.decodeStream then returns null, leaving the image view empty.
                input = getContentResolver().openInputStream(imgUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "There was an error while opening this image", Toast.LENGTH_SHORT).show();
                input = null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves each dimension, so a 4000x3000 image decodes at 2000x1500,
            // a quarter of the pixels.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeStream(input, null, options);
            try {
                if (input != null) input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        selectedImageView.setImageBitmap(bitmap);
        categoryAdapter = new StickerCategoryAdapter(this, categoryIcons, categoryNames, e());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(linearLayoutManager);
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setAdapter(categoryAdapter);
        // The receiver is only created here. onResume registers it and onPause removes it, so
        // stickers can be added only while the activity is resumed.
        stickerReceiver = new StickerReceiver();
    }

    /**
     * Binds the toolbar, save button, layout, image view and recycler. onCreate must call this
     * before initAdView and before using any of those fields.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().a(true);
        getSupportActionBar().b(true);
        getSupportActionBar().a(getString(R.string.apply_sticker));
        // View elevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            toolbar.setElevation(getResources().getDimension(R.dimen._5sdp));
        saveButton = (ImageButton) toolbar.findViewById(R.id.save_button);
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        selectedImageView = (ImageView) findViewById(R.id.selected_image_view);
        categoryRecycler = (RecyclerView) findViewById(R.id.stickers_category_view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow acts as back. The method returns false in every case,
            // including after handling home.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        unregisterReceiver(stickerReceiver);
        pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        saveButton.setVisibility(View.VISIBLE);
        registerReceiver(stickerReceiver, new IntentFilter("sticker_broadcast"));
        // The banner starts hidden here, but startAds sets it visible again immediately when a
        // network is available.
        adView.setVisibility(View.GONE);
        startAds();
    }

    /**
     * Maps an AdRequest error code to a label for the log. Unlisted codes give an empty string.
     */
    private String getErrorMessage(int errCode) {
        String errorMessage = "";
        switch (errCode) {
            case AdRequest.ERROR_CODE_NO_FILL:
                errorMessage = "No fill";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorMessage = "Network Error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorMessage = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorMessage = "Internal error";
                break;
        }
        return errorMessage;
    }

    private AdView adView;
    private final Handler handler = new Handler();
    private int adDelay = 3000;
    /**
     * Delay in milliseconds before requestAd tries again when there is no network.
     */
    private int adRetryDelay = 10000;
    /**
     * Posted on the handler created with the activity, so requestAd runs on that handler's thread.
     * Each run makes at most one request.
     */
    private Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("Ads", "Recall");
            requestAd();
        }
    };

    /**
     * Only sets initial visibility and the listener. Loading starts later, from startAds in
     * onResume.
     */
    private void initAdView() {
        adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
        setAdListener();
    }

    // Loads an ad when online, otherwise retries after a delay.
    private void requestAd() {
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            adDelay = adRetryDelay;
            // Removing callbacks before posting keeps at most one pending retry, so offline
            // retries repeat every 10 seconds without piling up.
            handler.removeCallbacks(adRunnable);
            handler.postDelayed(adRunnable, adDelay);
        }
    }

    private void setAdListener() {
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
                Log.d("Ads", "onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }

            // A failure only hides the banner; no new request is posted from here.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ads", "onAdFailedToLoad: " + getErrorMessage(errorCode));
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
     * Returns true only when an active network exists and is both connected and available. A null
     * NetworkInfo, meaning no active network, gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected() && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public void startAds() {
        Log.i("Ads", "Starts");
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
        adView.a();
        // Clearing any pending run and posting with zero delay makes requestAd run once on the
        // handler's next pass, not twice after a quick pause and resume.
        handler.removeCallbacks(adRunnable);
        handler.postDelayed(adRunnable, 0);
    }

    public void pauseAds() {
        Log.e("Ads", "Ends");
        // Removing the runnable stops offline retries while the activity is paused.
        handler.removeCallbacks(adRunnable);
        adView.b();
    }

    public void destroyAds() {
        Log.e("Ads", "Destroy");
        adView.c();
        // The field is cleared after release, so this must be the last ad call. It runs from
        // onDestroy, after onPause has already removed the pending runnable.
        adView = null;
    }
}
