/*
 * Drives the home grid's first tile through Robolectric: the runtime-permission request, the
 * camera intent, a fake camera that writes a JPEG with a chosen EXIF orientation, and the hand-off
 * to StickerActivity. Permission answers and the camera result are fed back with receiveResult, as
 * the framework would deliver them. Each recorded start is popped in order from the shadow
 * activity. The checks cover the saved file's orientation, the media scan, the toast and the
 * half-size picture shown; a third test follows a denied camera through its dialog.
 */
package com.nortaza.faceswapphotoeditor;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.nortaza.faceswapphotoeditor.activity.MainActivity;
import com.nortaza.faceswapphotoeditor.activity.StickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Issue "Camera tile: take a photo and open it in the sticker screen". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTileTest {

    /**
     * Extra keys of the permission request intent and of its answer, the same values
     * PackageManager names EXTRA_REQUEST_PERMISSIONS_NAMES and EXTRA_REQUEST_PERMISSIONS_RESULTS.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final String[] ASKED = {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    /**
     * The fake photo is 64x32, wider than tall, so a quarter turn shows up as swapped dimensions.
     */
    private static final int W = 64, H = 32;

    private MainActivity main;
    private ShadowApplication app;

    /**
     * Each test gets its own MainActivity, plus the shadow application used to grant permissions.
     */
    @Before
    public void startApp() {
        TestHost.declareGlEs2();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = shadowOf(main.getApplication());
    }

    @Test
    public void photoFromTheCameraTileOpensUprightInTheStickerScreen() throws Exception {
        tapCamera();
        // The first start for a result is the permission screen, with request code 1 and the three
        // permissions in this order.
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertArrayEquals(ASKED, request.intent.getStringArrayExtra(NAMES));
        answer(request, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);

        IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera must write to a content uri of the app's provider; the test reads that uri's
        // path as the photo's file, in the external "Face Swap Editor" folder.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("content", output.getScheme());
        assertEquals("com.nortaza.faceswapphotoeditor.provider", output.getAuthority());
        File photo = new File(output.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Face Swap Editor"), photo.getParentFile());
        assertTrue(photo.getName().matches("\\d+[1-8]\\.jpg"));

        // Orientation 3 is a 180° turn in EXIF, which leaves width and height as they are.
        takePhoto(capture, 3);

        // 0 is also the fallback passed here, so the check passes whether the tag was removed or
        // reset to 0; either way no orientation is left to apply.
        assertEquals(0, new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // Saving must be followed by a media-scanner broadcast for the photo's file uri, the
        // toast, and a start of StickerActivity carrying the path, the name "image" and
        // from_camera set.
        assertTrue(app.getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(photo).equals(i.getData())));
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        Intent sticker = shadowOf(main).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), sticker.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), sticker.getStringExtra("image_path"));
        assertEquals("image", sticker.getStringExtra("image_name"));
        assertTrue(sticker.getBooleanExtra("from_camera", false));

        ImageView picture = Robolectric.buildActivity(StickerActivity.class, sticker).setup().get()
                .findViewById(R.id.selected_image_view);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // StickerActivity shows the photo at half size: 64x32 becomes 32x16.
        assertEquals(W / 2 + "x" + H / 2, shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void photoTaggedSixIsTurnedByNinety() throws Exception {
        // Granting ahead skips the permission screen, so the next start for a result is already
        // the camera.
        app.grantPermissions(ASKED);
        tapCamera();
        File photo = takePhoto(shadowOf(main).getNextStartedActivityForResult(), 6);

        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // Orientation 6 is a 90° clockwise turn, so the 64x32 photo is saved as 32x64.
        assertEquals(H + "x" + W, saved.getWidth() + "x" + saved.getHeight());
        // The red top-left corner of the photo is now its top-right corner.
        assertTrue(Color.red(saved.getPixel(H - 1, 0)) > 200);
        // The limits of 200 and 60 leave room for JPEG's lossy colours around the red block.
        assertTrue(Color.red(saved.getPixel(0, 0)) < 60);
    }

    @Test
    public void deniedCameraShowsItsDialogWhoseAllowAsksAgain() {
        tapCamera();
        // Only the camera is denied; the two storage permissions are granted.
        answer(shadowOf(main).getNextStartedActivityForResult(), PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Camera Permission Required", shadowOf(dialog).getTitle().toString());
        // The positive button is the dialog's Allow. Idling runs what its click posts, after which
        // a second request with code 2 asks for the camera alone.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, again.requestCode);
        assertArrayEquals(new String[]{CAMERA}, again.intent.getStringArrayExtra(NAMES));
    }

    private void tapCamera() {
        GridView grid = main.findViewById(R.id.home_grid_view);
        // Position 0 of the home grid is the camera tile; performItemClick calls the grid's
        // item-click listener as a tap would.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
    }

    /** The permission screen's answer, delivered as the framework does. */
    private void answer(IntentForResult request, int... results) {
        // results is matched to names by index, so it needs one entry per asked permission.
        // Granting in the shadow first makes later permission checks agree with the answer
        // delivered.
        String[] names = request.intent.getStringArrayExtra(NAMES);
        for (int i = 0; i < names.length; i++) {
            if (results[i] == PERMISSION_GRANTED) {
                app.grantPermissions(names[i]);
            }
        }
        // The answer goes back under the request's own intent, so it reaches the request code that
        // was used.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
    }

    /** The camera: writes a blue JPEG with a red top-left corner and an EXIF orientation to EXTRA_OUTPUT. */
    private File takePhoto(IntentForResult capture, int orientation) throws Exception {
        File photo = new File(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getPath());
        // A 16x16 red block in the top-left corner of a blue 64x32 picture shows which way the
        // picture is turned. For i from 0 to 255, x = i % 16 and y = i / 16, so i = 255 sets (15,
        // 15).
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int i = 0; i < 256; i++) {
            bitmap.setPixel(i % 16, i / 16, Color.RED);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The EXIF tag is written after the JPEG, since compress writes no orientation tag.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        // With EXTRA_OUTPUT the picture is in the file, so the result carries no data intent.
        // Idling runs whatever handling the result posted to the main looper before the checks
        // read the file.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return photo;
    }
}
