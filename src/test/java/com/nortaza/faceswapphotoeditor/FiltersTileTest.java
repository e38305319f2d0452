/*
 * Follows the home grid's second tile from the storage-permission request through the gallery
 * chooser and the cropper to ImageFilterActivity. It then checks what saving produces: a half-size
 * JPEG in "Face Swap Editor/Edited Pictures", a toast, a media-scan broadcast and the filter
 * screen finishing. Each start for a result is popped in order with its request code (1, 2, then
 * 203) and answered through receiveResult. The cropper is built as a real activity and its own
 * result is passed back. Further tests cover overwriting a same-named file, a failed write, a tap
 * in the filter list, and EffectFactory's eighteen filter types.
 */
package com.nortaza.faceswapphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nortaza.faceswapphotoeditor.activity.ImageFilterActivity;
import com.nortaza.faceswapphotoeditor.activity.MainActivity;
import com.nortaza.faceswapphotoeditor.filter.EffectFactory;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void filtersTilePicksCropsAndSavesTheFilteredPicture() throws Exception {
        TestHost.declareGlEs2();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.home_grid_view);
        // Position 1 of the home grid is the filters tile.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));

        // No storage permission yet: the fragment asks with code 1 and the host grants it.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Intent ask = started(main, 1);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        shadowOf(app).grantPermissions(storage);
        // 0 is PERMISSION_GRANTED for both; the shadow grants first so later permission checks
        // agree with this answer.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{0, 0}));

        // The gallery answers with a test JPEG.
        Intent chooser = started(main, 2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Select Picture", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("image/*", pick.getType());
        // The picked picture is an 80x60 JPEG from the cache folder.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(testJpeg(80, 60)));

        // The cropper: Done returns the cropped picture as a file.
        Intent cropStart = started(main, 203);
        // Robolectric only records the cropper's start, so the cropper is built from that intent.
        // Tapping its Done view sets a result whose code and intent go back to main under the
        // cropper's request.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropStart).setup().get();
        ArrayList<View> done = new ArrayList<>();
        crop.getWindow().getDecorView().findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(main).receiveResult(cropStart, shadowOf(crop).getResultCode(), cropped);

        Intent filterStart = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageFilterActivity.class.getName(), filterStart.getComponent().getClassName());
        // ImageFilterActivity receives the cropped file's uri as image_path and "image" as the
        // name.
        assertEquals(cropped.getData().toString(), filterStart.getStringExtra("image_path"));
        assertEquals("image", filterStart.getStringExtra("image_name"));

        ImageFilterActivity filters = Robolectric.buildActivity(ImageFilterActivity.class, filterStart).setup().get();
        assertEquals(app.getString(R.string.apply_filter), filters.getActionBar().getTitle());
        // No idling follows, so saving must be done by the time performClick returns.
        filters.findViewById(R.id.save_button).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Face Swap Editor/Edited Pictures").listFiles();
        assertEquals(1, saved.length);
        // With the name "image", the file is called filtered_image_ followed by 13 digits and
        // .jpg; the assert's message is the actual name.
        assertTrue(saved[0].getName(), saved[0].getName().matches("filtered_image_\\d{13}\\.jpg"));
        // inJustDecodeBounds reads only the size and MIME type, not the pixels.
        BitmapFactory.Options out = bounds(saved[0]), in = bounds(new File(cropped.getData().getPath()));
        assertEquals("image/jpeg", out.outMimeType);
        // Both sides are halved: an 80x60 crop would have to save as 40x30.
        assertEquals(in.outWidth / 2 + "x" + in.outHeight / 2, out.outWidth + "x" + out.outHeight);
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The scan broadcast must be the last one sent.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertTrue(filters.isFinishing());
    }

    @Test
    public void saveReplacesAnEarlierFileOfTheSameNameAndToastsAFailedWrite() throws Exception {
        TestHost.declareGlEs2();
        File folder = new File(Environment.getExternalStorageDirectory(), "Face Swap Editor/Edited Pictures");
        folder.mkdirs();
        File earlier = new File(folder, "filtered_photo.jpg");
        // An 80x60 picture is placed at filtered_photo.jpg, where saving a picture named
        // "photo.jpg" writes.
        Files.copy(new File(testJpeg(80, 60).getPath()).toPath(), earlier.toPath());
        Intent start = new Intent(app, ImageFilterActivity.class)
                .putExtra("image_path", testJpeg(40, 40).toString()).putExtra("image_name", "photo.jpg");
        Robolectric.buildActivity(ImageFilterActivity.class, start).setup().get().findViewById(R.id.save_button).performClick();
        // Width 20 is half of the new 40x40 picture, so the save replaced the earlier 80-wide file
        // rather than failing or choosing another name.
        assertEquals(20, bounds(earlier).outWidth);

        // The file goes first because File.delete removes a folder only when it is empty; without
        // the folder, the save below fails.
        earlier.delete();
        folder.delete();
        ImageFilterActivity filters = Robolectric.buildActivity(ImageFilterActivity.class, start).setup().get();
        filters.findViewById(R.id.save_button).performClick();
        assertEquals("There was an error while saving the image", ShadowToast.getTextOfLatestToast());
        // After the failure the screen stays open and shows the error toast.
        assertFalse(filters.isFinishing());
    }

    @Test
    public void tappingAFilterSetsItOnThePreview() throws Exception {
        TestHost.declareGlEs2();
        Intent start = new Intent(app, ImageFilterActivity.class)
                .putExtra("image_path", testJpeg(40, 40).toString()).putExtra("image_name", "image");
        ImageFilterActivity filters = Robolectric.buildActivity(ImageFilterActivity.class, start).setup().get();
        // The filter list is the first child of the first child of image_filter_view; this path
        // breaks if that layout nesting changes.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) filters.findViewById(R.id.image_filter_view)).getChildAt(0)).getChildAt(0);
        // All 18 items are laid out, one per filter type.
        assertEquals(18, list.getChildCount());
        list.getChildAt(5).performClick();
        // Classes are compared, since the check is only that the same filter type is now set on
        // the preview.
        assertEquals(EffectFactory.createEffect(app, 5).getClass(), filters.filterPreview.getFilter().getClass());
    }

    @Test
    public void effectFactoryGivesADistinctFilterTypeForEachPosition() {
        Set<Class<?>> types = new HashSet<>();
        // Types 0 to 17 must give 18 distinct classes, the count FilterAdapter shows; any repeated
        // class would shrink the set below 18.
        for (int type = 0; type < 18; type++) {
            types.add(EffectFactory.createEffect(app, type).getClass());
        }
        assertEquals(18, types.size());
    }

    private Uri testJpeg(int width, int height) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The file name holds the size, so two calls with one size write the same file. The bitmap
        // is left blank, as only its size matters to these tests.
        File file = new File(app.getCacheDir(), "picked_" + width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Pops the next start for a result and requires its request code, so starts must come in the
     * order the test expects.
     */
    private static Intent started(Activity main, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /**
     * Fills only the size and MIME type fields of the returned options.
     */
    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }
}
