/*
 * Drives a grid of four tiles. Tile 0 captures a photo into a file under the app folder, fixes its
 * EXIF rotation and opens StickerActivity. Tiles 1 and 2 pick a gallery image, send it through the
 * cropper package, then open ImageFilterActivity or StickerActivity. Tile 3 launches another app
 * or opens a web Uri for it. When permissions are missing, each tile requests them with
 * CAMERA_REQUEST, and the pending flags record which tile asked so the permission callback can
 * finish the action; explanation dialogs re-request with code 2. A NativeExpressAdView is bound
 * and configured on inflation, reloaded through a Handler in v(), paused in w() and released in
 * x().
 */
package com.nortaza.faceswapphotoeditor.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.a.i;
import android.support.v4.content.FileProvider;
import android.support.v7.app.d;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.nortaza.faceswapphotoeditor.R;
import com.nortaza.faceswapphotoeditor.activity.ImageFilterActivity;
import com.nortaza.faceswapphotoeditor.activity.MainActivity;
import com.nortaza.faceswapphotoeditor.activity.StickerActivity;
import com.nortaza.faceswapphotoeditor.adapter.HomeGridAdapter;
import com.nortaza.faceswapphotoeditor.analytics.EventTracker;
import com.nortaza.faceswapphotoeditor.session.AppSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

public class HomeFragment extends i implements AdapterView.OnItemClickListener {

    /**
     * Created in b(Bundle) and used by onItemClick to log one event per tile tap.
     */
    private EventTracker analytics;
    /**
     * CAMERA_REQUEST doubles as the permission request code of every tile. Code 2 is used both for
     * GALLERY_REQUEST and for the dialog re-requests, which come back through the permission
     * callback.
     */
    private int CAMERA_REQUEST = 1,
            GALLERY_REQUEST = 2;
    private GridView gridView;
    private HomeGridAdapter gridAdapter;
    /**
     * The array order fixes the tile positions that onItemClick tests: 0 camera, 1 filters, 2
     * stickers, 3 selfie contest.
     */
    private int[] gridIcons = {
            R.drawable.selector_camera,
            R.drawable.selector_filters,
            R.drawable.selector_stickers,
            R.drawable.selector_selfie_contest
    };
    /**
     * appFolder is this name under external storage, and editedFolder is the second name nested
     * inside it; createAppFolders builds both.
     */
    private String appFolderName = "Face Swap Editor",
            editedFolderName = "Edited Pictures";
    /**
     * imageFile must still name the file created for the last camera launch when the
     * CAMERA_REQUEST result arrives, since that branch reads, rotates and rewrites it.
     */
    private File appFolder,
            editedFolder,
            imageFile;
    /**
     * filtersPending and stickerPermissionPending mark a storage request from tile 1 or 2 that is
     * waiting for its permission result. filterPending and stickerPending mark a gallery pick that
     * is waiting for its crop result, and they choose the editor in the 203 branch.
     */
    private boolean cameraPending = false,
            filtersPending = false,
            filterPending = false,
            stickerPermissionPending = false,
            stickerPending = false;
    private Uri imageUri;
    private String imageName;
    private NativeExpressAdView adView;
    private RelativeLayout nativeAdLayout;
    /**
     * Every post is preceded by removeCallbacks, and pauseAds also removes, so at most one
     * refreshAdRunnable is queued at a time.
     */
    private final Handler handler = new Handler();
    /**
     * loadNativeAd overwrites retryDelay with noNetworkDelay just before its only use, so offline
     * retries always wait 10000 ms.
     */
    private int retryDelay = 3000, noNetworkDelay = 10000;
    private h videoController;

    /**
     * Rotates about the origin through a Matrix, and createBitmap fits the result to the rotated
     * bounds, so 90 or 270 swaps the sides: 4000x3000 becomes 3000x4000. source must not be null.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Rebuilds both File paths and creates any missing directory; mkdirs results are not checked.
     * It runs in b(Bundle) and again before each camera launch from the permission callback.
     */
    private void createAppFolders() {
        appFolder = new File(Environment.getExternalStorageDirectory(), appFolderName);
        editedFolder = new File(Environment.getExternalStorageDirectory() + "/" + appFolderName, editedFolderName);
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        if (!editedFolder.exists()) {
            editedFolder.mkdirs();
        }
    }

    /**
     * The name is the current millis followed by one digit from 1 to 8; for example, millis 1234
     * and digit 5 give 12345.jpg. The name and the File are kept in fields for the camera result,
     * and appFolder must already be set.
     */
    private File createImageFile() {
        int rand = new Random().nextInt(8) + 1;
        imageName = String.valueOf(System.currentTimeMillis()) + rand + ".jpg";
        imageFile = new File(appFolder, imageName);
        return imageFile;
    }

    /**
     * Does nothing if CAMERA is already granted. Otherwise it shows a dialog whose Allow button
     * re-requests CAMERA alone with code 2, which lands in the requestCode == 2 branch; Cancel
     * only dismisses the dialog.
     */
    private void requestCameraPermission() {
        if (android.support.v4.content.a_2.b(k(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            d.a_2 builder = new d.a_2(k());
            builder.a("Camera Permission Required");
            builder.b("This app requires camera permission in order to allow users to take selfies");
            builder.a("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    a(new String[]{Manifest.permission.CAMERA}, 2);
                }
            });
            builder.b("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.b().show();
        }
    }

    /**
     * Checks and re-requests only WRITE_EXTERNAL_STORAGE, with code 2. If write is already
     * granted, the call shows nothing, even when a caller reached it because READ_EXTERNAL_STORAGE
     * was missing.
     */
    private void requestStoragePermission() {
        if (android.support.v4.content.a_2.b(k(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            d.a_2 builder = new d.a_2(k());
            builder.a("Storage Read/Write Permission Required");
            builder.b("This app requires read storage permission in order to load pictures from gallery and save images from selfies");
            builder.a("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    a(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
            });
            builder.b("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.b().show();
        }
    }

    /**
     * Sets video options, takes the video controller and installs the listeners. The view ends up
     * VISIBLE only when isNetworkAvailable() is true. No ad is requested here; loading starts when
     * resumeAds posts refreshAdRunnable.
     */
    private void initNativeAd() {
        adView.setVideoOptions(new com.google.android.gms.ads.i.a_2().a(true).a());
        videoController = adView.getVideoController();
        videoController.a(new h.a_2() {
            @Override
            public void d() {
                super.d();
            }
        });
        adView.setVisibility(View.GONE);
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
        setAdListeners();
    }

    /**
     * Online, it hands adView.a a fresh request object and schedules nothing more, leaving display
     * to the listener. Offline, it replaces any queued retry with one due in 10000 ms, and that
     * retry calls this method again, so it polls until a network appears.
     */
    private void loadNativeAd() {
        if (isNetworkAvailable()) {
            c_2 adRequest = new c_2.a_2().a();
            adView.a(adRequest);
        } else {
            retryDelay = noNetworkDelay;
            handler.removeCallbacks(refreshAdRunnable);
            handler.postDelayed(refreshAdRunnable, retryDelay);
        }
    }

    /**
     * Posted with no delay by resumeAds and with noNetworkDelay by loadNativeAd while offline;
     * pauseAds removes it.
     */
    private Runnable refreshAdRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("Native_Ads", "Recall");
            loadNativeAd();
        }
    };

    /**
     * The no-argument a() shows the view, and a(int) hides it and logs the text from
     * getAdErrorMessage; the other three callbacks only log.
     */
    private void setAdListeners() {
        adView.setAdListener(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                Log.d("Native_Ads", "onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(int errorCode) {
                Log.d("Native_Ads", "onAdFailedToLoad: " + getAdErrorMessage(errorCode));
                adView.setVisibility(View.GONE);
            }

            @Override
            public void b() {
                Log.d("Native_Ads", "onAdOpened");
            }

            @Override
            public void c() {
                Log.d("Native_Ads", "onAdClosed");
            }

            @Override
            public void d() {
                Log.d("Native_Ads", "onAdLeftApplication");
            }
        });
    }

    private void refreshState() {
        AppSession.getInstance(k()).refresh();
    }

    /**
     * findViewById returns null for an id missing from fragment_home, and initNativeAd would then
     * throw when it first touches adView.
     */
    private void bindViews(View view) {
        nativeAdLayout = (RelativeLayout) view.findViewById(R.id.native_ad_layout);
        adView = (NativeExpressAdView) view.findViewById(R.id.adView);
        gridView = (GridView) view.findViewById(R.id.home_grid_view);
    }

    /**
     * Matches the four AdRequest error constants: for example, ERROR_CODE_NO_FILL gives "No fill",
     * and any unlisted code gives the empty string.
     */
    private String getAdErrorMessage(int errorCode) {
        String errorString = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorString = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorString = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorString = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorString = "No fill";
                break;
        }
        return errorString;
    }

    /**
     * Binds the views before initNativeAd uses adView. The grid adapter is attached later in
     * a(View, Bundle), which relies on gridView being bound here.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(view);
        initNativeAd();
        return view;
    }

    /**
     * Dispatches on the request code. The camera result rotates and rewrites the captured file,
     * then opens StickerActivity. A gallery pick goes to the cropper. Code 203 sends the cropped
     * Uri to the editor chosen by the pending flags. Code 204 shows an error toast.
     */
    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        // The camera branch accepts any resultCode other than RESULT_CANCELED. The gallery and crop
        // branches below require RESULT_OK.
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode != Activity.RESULT_CANCELED) {
                // The media-scan broadcast for imageFile is sent before the exists check, so it
                // goes out for the path even when no file was written.
                l().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
                if (imageFile.exists()) {
                    // If reading the EXIF data throws, ei stays null and orientation falls back to
                    // 0, which matches no case below, so no rotation is applied.
                    android.support.d.a_2 ei = null;
                    try {
                        ei = new android.support.d.a_2(imageFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int orientation = ei != null ? ei.a(ExifInterface.TAG_ORIENTATION, 0) : 0;
                    // Only the three rotate cases re-encode the bitmap. Each overwrites imageFile
                    // at JPEG quality 100, so, for example, ORIENTATION_ROTATE_90 turns a
                    // 4000x3000 file into 3000x4000 pixels. Normal or unknown orientations leave
                    // the file untouched.
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            Bitmap rotatedBitmap180 = rotateBitmap(bitmap, 180);
                            try {
                                FileOutputStream stream = new FileOutputStream(imageFile, false);
                                rotatedBitmap180.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                stream.close();
                            } catch (FileNotFoundException e) {
                                Log.d("Store Error", "File not found: " + e.getMessage());
                            } catch (IOException e) {
                                Log.d("Store Error", "Error accessing file: " + e.getMessage());
                            }
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            Bitmap rotatedBitmap90 = rotateBitmap(bitmap, 90);
                            try {
                                FileOutputStream stream = new FileOutputStream(imageFile, false);
                                rotatedBitmap90.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                stream.close();
                            } catch (FileNotFoundException e) {
                                Log.d("Store Error", "File not found: " + e.getMessage());
                            } catch (IOException e) {
                                Log.d("Store Error", "Error accessing file: " + e.getMessage());
                            }
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            Bitmap rotatedBitmap270 = rotateBitmap(bitmap, 270);
                            try {
                                FileOutputStream stream = new FileOutputStream(imageFile, false);
                                rotatedBitmap270.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                stream.close();
                            } catch (FileNotFoundException e) {
                                Log.d("Store Error", "File not found: " + e.getMessage());
                            } catch (IOException e) {
                                Log.d("Store Error", "Error accessing file: " + e.getMessage());
                            }
                            break;
                    }
                    // StickerActivity gets an absolute file path here, while the crop branches
                    // below pass a Uri string. from_camera marks the source, and the sticker crop
                    // path sets from_stickers instead.
                    Toast.makeText(k(), "Image Saved", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(k(), StickerActivity.class);
                    i.putExtra("image_path", imageFile.getAbsolutePath());
                    i.putExtra("image_name", "image");
                    i.putExtra("from_camera", true);
                    a(i);
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_REQUEST) {
                if (data != null) {
                    // Passing this routes the cropper's result back to this method. filterPending
                    // or stickerPending stays set across the crop, so the 203 branch can choose
                    // the editor.
                    com.theartofdev.edmodo.cropper.d.a(data.getData()).a(k(), this);
                }
            } else if (requestCode == 203) {
                // At most one flag is consumed per result, filterPending taking precedence; with
                // neither set, the crop result is ignored.
                if (filterPending) {
                    filterPending = false;
                    Uri resultUri = com.theartofdev.edmodo.cropper.d.a(data).b();
                    Intent i = new Intent(k(), ImageFilterActivity.class);
                    i.putExtra("image_path", resultUri.toString());
                    i.putExtra("image_name", "image");
                    a(i);
                    refreshState();
                } else if (stickerPending) {
                    stickerPending = false;
                    Uri resultUri = com.theartofdev.edmodo.cropper.d.a(data).b();
                    Intent i = new Intent(k(), StickerActivity.class);
                    i.putExtra("image_path", resultUri.toString());
                    i.putExtra("image_name", "image");
                    i.putExtra("from_stickers", true);
                    a(i);
                    refreshState();
                }
            } else if (requestCode == 204) {
                Toast.makeText(k(), "There was an error while cropping the image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resumes the action a tile started once its permissions are answered. Code CAMERA_REQUEST
     * carries the original multi-permission request from any tile, with the pending flags saying
     * which tile. Code 2 carries single-permission re-requests from the explanation dialogs.
     */
    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.a(requestCode, permissions, grantResults);
        // 2 serves as a "not copied" marker; it is neither PERMISSION_GRANTED (0) nor
        // PERMISSION_DENIED (-1), so the denial checks below fire only for slots copied from
        // grantResults.
        int[] cameraGrantResults = {2, 2, 2},
                storageGrantResults = {2, 2};
        if (requestCode == CAMERA_REQUEST) {
            boolean isGranted = false;
            // Each granted slot sets isGranted. On a denial, tile 1 copies both storage slots and
            // stops scanning, tile 2 copies them and keeps scanning, and the camera copies all
            // three slots and forces false. For example, a camera result of {GRANTED, DENIED,
            // GRANTED} leaves cameraGrantResults[1] DENIED.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                } else {
                    if (filtersPending) {
                        storageGrantResults[0] = grantResults[0];
                        storageGrantResults[1] = grantResults[1];
                        break;
                    }
                    if (stickerPermissionPending) {
                        storageGrantResults[0] = grantResults[0];
                        storageGrantResults[1] = grantResults[1];
                        continue;
                    }
                    cameraGrantResults[0] = grantResults[0];
                    cameraGrantResults[1] = grantResults[1];
                    cameraGrantResults[2] = grantResults[2];
                    isGranted = false;
                    break;
                }
            }
            // A pending tile-1 or tile-2 request opens the gallery picker and arms filterPending
            // or stickerPending for the crop result; with no tile pending, the camera launches
            // into a new file.
            if (isGranted) {
                if (filtersPending) {
                    filtersPending = false;
                    Intent intent = new Intent();
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    filterPending = true;
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);
                } else if (stickerPermissionPending) {
                    stickerPermissionPending = false;
                    Intent intent = new Intent();
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    stickerPending = true;
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);
                } else {
                    createAppFolders();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // imageUri comes from FileProvider.a for the file createImageFile just stored
                    // in imageFile. Every activity that can handle ACTION_IMAGE_CAPTURE is granted
                    // read and write on that Uri, which is then sent as EXTRA_OUTPUT.
                    imageUri = FileProvider.a(k(), "com.nortaza.faceswapphotoeditor.provider", createImageFile());
                    List<ResolveInfo> resInfoList = k().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        k().grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    cameraPending = true;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, CAMERA_REQUEST);
                    refreshState();
                }
            } else if (filtersPending) {
                if (storageGrantResults[0] == PackageManager.PERMISSION_DENIED) {
                    requestStoragePermission();
                } else if (storageGrantResults[1] == PackageManager.PERMISSION_DENIED) {
                    requestStoragePermission();
                }
            } else if (stickerPermissionPending) {
                if (storageGrantResults[0] == PackageManager.PERMISSION_DENIED) {
                    requestStoragePermission();
                } else if (storageGrantResults[1] == PackageManager.PERMISSION_DENIED) {
                    requestStoragePermission();
                }
            } else if (cameraGrantResults[0] == PackageManager.PERMISSION_DENIED) {
                requestCameraPermission();
            } else if (cameraGrantResults[1] == PackageManager.PERMISSION_DENIED) {
                requestStoragePermission();
            }
        } else if (requestCode == 2) {
            // Result of a permission re-requested from the explanation dialogs
            if (!filtersPending && !stickerPermissionPending) {
                // With no tile pending, the re-request came from the camera flow. After a grant,
                // it rechecks CAMERA and then READ_EXTERNAL_STORAGE, shows the next dialog still
                // needed, and launches the camera once both are held; a denial ends the flow
                // silently.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (android.support.v4.content.a_2.b(k(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestCameraPermission();
                    } else if (android.support.v4.content.a_2.b(k(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission();
                    } else {
                        createAppFolders();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        imageUri = FileProvider.a(k(), "com.nortaza.faceswapphotoeditor.provider", createImageFile());
                        List<ResolveInfo> resInfoList = k().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            k().grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        cameraPending = true;
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, CAMERA_REQUEST);
                    }
                }
            } else if (android.support.v4.content.a_2.b(k(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Read is still missing, so the write dialog is shown again, but only if write is
                // not yet granted.
                requestStoragePermission();
            } else {
                // stickerPending copies stickerPermissionPending before both request flags clear,
                // and filterPending takes the inverse, so exactly one crop flag is armed; for
                // example, tile 2 gives stickerPending true and filterPending false.
                stickerPending = stickerPermissionPending;
                filtersPending = stickerPermissionPending = false;
                Intent intent = new Intent();
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.setAction(Intent.ACTION_PICK);
                filterPending = !stickerPending;
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);
            }
        }
    }

    /**
     * Attaches the adapter to the gridView bound in a(LayoutInflater, …) and routes taps to
     * onItemClick.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        gridAdapter = new HomeGridAdapter(k(), gridIcons);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Returns false when there is no active network; otherwise that network must be both connected
     * and available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) l().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * Removes any queued retry before calling adView.b(), so no reload fires afterward until
     * resumeAds posts again.
     */
    public void pauseAds() {
        Log.e("Native_Ads", "Ends");
        handler.removeCallbacks(refreshAdRunnable);
        adView.b();
    }

    /**
     * adView is null afterward, so pauseAds, resumeAds and loadNativeAd would throw
     * NullPointerException if they ran later.
     */
    public void destroyAds() {
        Log.e("Native_Ads", "Destroy");
        adView.c();
        adView = null;
    }

    /**
     * Sets visibility from the current network state and calls adView.a(). It then replaces any
     * queued retry with a zero-delay refreshAdRunnable, so loadNativeAd runs on the Handler's next
     * turn.
     */
    public void resumeAds() {
        Log.i("Native_Ads", "Starts");
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
        adView.a();
        handler.removeCallbacks(refreshAdRunnable);
        handler.postDelayed(refreshAdRunnable, 0);
    }

    /**
     * Creates appFolder here, before any tap, because tile 0's direct camera path calls
     * createImageFile without rebuilding the folders.
     */
    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        analytics = new EventTracker(k());
        createAppFolders();
    }

    /**
     * Each tile logs an event and then either acts at once if its permissions are held or requests
     * them with CAMERA_REQUEST, leaving the permission callback to finish the action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            analytics.logEvent("Camera_Button", "Button_Tapped");
            // The camera needs CAMERA plus both storage permissions. The request lands in the
            // CAMERA_REQUEST branch of the permission result.
            if (android.support.v4.content.a_2.b(k(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && android.support.v4.content.a_2.b(k(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && android.support.v4.content.a_2.b(k(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // This is the same launch sequence as in the permission callback, minus
                // createAppFolders; appFolder comes from b(Bundle).
                imageUri = FileProvider.a(k(), "com.nortaza.faceswapphotoeditor.provider", createImageFile());
                List<ResolveInfo> resInfoList = k().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    k().grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                cameraPending = true;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, CAMERA_REQUEST);
                refreshState();

            } else {
                a(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, CAMERA_REQUEST);
            }
        } else if (position == 1) {
            analytics.logEvent("Filters_Button", "Button_Tapped");
            if (android.support.v4.content.a_2.b(k(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && android.support.v4.content.a_2.b(k(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.setAction(Intent.ACTION_PICK);
                // filterPending is armed before the picker opens, so the later crop result routes
                // to ImageFilterActivity.
                filterPending = true;
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);
            } else {
                a(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CAMERA_REQUEST);
                // The permission result arrives in a later callback, so setting the flag after the
                // request call still happens before the callback reads it.
                filtersPending = true;
            }
        } else if (position == 2) {
            analytics.logEvent("Stickers_Button", "Button_Tapped");
            if (android.support.v4.content.a_2.b(k(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && android.support.v4.content.a_2.b(k(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                stickerPending = true;
                Intent intent = new Intent();
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                a(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CAMERA_REQUEST);
                stickerPermissionPending = true;
            }

        } else if (position == 3) {
            analytics.logEvent("Selfie_Contest_App_Button", "Button_Tapped");
            // Launches the other app when MainActivity.isPackageInstalled reports it installed;
            // otherwise it opens a web Uri with ACTION_VIEW.
            if (MainActivity.isPackageInstalled(k(), "com.nineft.SelfieCompetition")) {
                Intent i = k().getPackageManager().getLaunchIntentForPackage("com.nineft.SelfieCompetition");
                k().startActivity(i);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.nineft.SelfieCompetition&hl=en"));
                a(i);
            }
        }
    }

    /**
     * Passes app_name through the MainActivity from l() and checks navigation item 0. The ad view
     * is hidden first, and resumeAds shows it again only when a network is available.
     */
    @Override
    public void v() {
        super.v();
        ((MainActivity) l()).f().a(a(R.string.app_name));
        ((MainActivity) l()).navigationView.getMenu().getItem(0).setChecked(true);
        adView.setVisibility(View.GONE);
        resumeAds();
    }

    /**
     * Stops queued ad retries through pauseAds.
     */
    @Override
    public void w() {
        super.w();
        pauseAds();
    }

    /**
     * After destroyAds, adView is null, so no ad method may run on this instance again.
     */
    @Override
    public void x() {
        super.x();
        destroyAds();
    }
}
