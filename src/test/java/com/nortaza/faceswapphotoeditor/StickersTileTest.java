/*
 * Tests the stickers tile end to end. Storage permission leads to the gallery pick and the crop
 * screen, then StickerActivity. There the user adds stickers fetched from a service, opening one
 * bottom sheet per category, and saves a JPEG into external storage. Tests point the app at a
 * local service through the system property sticker.server.url. The service is a StickerServer
 * over stubs/stickers or a JDK HttpServer that records requests, and stopServers clears both after
 * each test. Background network threads answer while TestHost.waitUntil runs the main looper.
 * Shared helpers handle the pick and crop, open a category sheet, build a test picture and walk
 * view trees by child index.
 */
package com.nortaza.faceswapphotoeditor;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.faceswapphotoeditor.activity.MainActivity;
import com.nortaza.faceswapphotoeditor.activity.StickerActivity;
import com.nortaza.faceswapphotoeditor.fragment.StickerSheetFragment;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stickerservice.StickerServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTileTest {
    /**
     * server and http stay null unless a test starts them, which is why stopServers checks each
     * one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StickerServer server;
    private HttpServer http;

    @After
    public void stopServers() {
        if (server != null) server.stop();
        if (http != null) http.stop(0);
        // Clearing the property keeps a later test from reaching a server that has already
        // stopped.
        System.clearProperty("sticker.server.url");
    }

    @Test
    public void picksCropsAddsStickersFromTheServiceAndSaves() throws Exception {
        // Port 0 lets the system choose a free port, which server.url() then reports.
        server = StickerServer.start(0, new File("stubs/stickers"));
        System.setProperty("sticker.server.url", server.url());
        TestHost.declareGlEs2();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView tiles = main.findViewById(R.id.home_grid_view);
        // Grid position 2 is the stickers tile. The click first asks for permissions.
        tiles.performItemClick(tiles.getChildAt(2), 2, 2);
        // Robolectric records the permission request as a started activity whose extras list the
        // permissions asked for.
        Intent ask = shadowOf(main).getNextStartedActivity();
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(asked);
        // new int[asked.length] is all zeros, and 0 is PERMISSION_GRANTED, so every permission is
        // reported as granted.
        shadowOf(main).receiveResult(ask, RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
        Intent edit = pickAndCrop(main);

        StickerActivity editor = Robolectric.buildActivity(StickerActivity.class, edit).setup().get();
        assertEquals(app.getString(R.string.apply_sticker), editor.getActionBar().getTitle());
        ViewGroup layout = editor.findViewById(R.id.image_layout);
        ImageView picture = editor.findViewById(R.id.selected_image_view);
        assertTrue(picture.getParent() == layout && picture.getDrawable() != null);
        assertEquals(Color.BLACK, ((ColorDrawable) layout.getBackground()).getColor());
        // The category strip's first row. It holds seven entries, and entry 1 shows the label
        // Faces above an icon.
        ViewGroup categories = (ViewGroup) child(editor.findViewById(R.id.stickers_category_view), 0, 0);
        assertEquals(7, categories.getChildCount());
        assertEquals("Faces", ((TextView) child(categories, 1, 1)).getText().toString());
        assertNotNull(((ImageView) child(categories, 1, 0)).getDrawable());

        // Adds sticker 0 from category 1, Faces, then sticker 1 from category 0, Mouths.
        addSticker(editor, 1, "Faces", 0);
        addSticker(editor, 0, "Mouths", 1);
        // Three children means the picture plus two stickers. Child 1 of each sticker view is an
        // image that shows only once its download has finished.
        TestHost.waitUntil(() -> layout.getChildCount() == 3 && ((ImageView) child(layout, 1, 1)).getDrawable() != null
                && ((ImageView) child(layout, 2, 1)).getDrawable() != null);

        editor.findViewById(R.id.save_button).performClick();
        // Only files named sticker_image_ followed by digits and .jpg count, so other files in the
        // folder are ignored.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Face Swap Editor/Edited Pictures")
                .listFiles((dir, name) -> name.matches("sticker_image_\\d+\\.jpg"));
        assertEquals(1, saved.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The saved image keeps the layout's width but is shorter than it. The 400×300 picture
        // fits by width, so the save is cut to the picture's own bounds.
        assertTrue(image.getWidth() == layout.getWidth() && image.getHeight() < layout.getHeight());
        int w = image.getWidth() - 1, h = image.getHeight() - 1;
        // Top and bottom rows, then left and right columns, must not be the black layout
        // background, which shows the black bands were cut off.
        assertFalse(black(image, 0, 0, 1, 0) || black(image, 0, h, 1, 0));
        assertFalse(black(image, 0, 0, 0, 1) || black(image, w, 0, 0, 1));
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        // The save must also send a media scanner broadcast for the exact file.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Uri.fromFile(saved[0]).equals(i.getData())
                && Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void toastsAFailedRequestAndNoNetwork() throws Exception {
        // Nothing answers at this address, so the sticker request fails.
        System.setProperty("sticker.server.url", "http://127.0.0.1:1/webservice.php");
        StickerActivity editor = stickerActivity();
        StickerSheetFragment sheet = openSheet(editor, 0);
        TestHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There was an error while getting stickers from server", ShadowToast.getTextOfLatestToast());
        // On failure the load bar is hidden and no adapter is set.
        assertEquals(View.GONE, sheet.getDialog().findViewById(R.id.stickers_load_bar).getVisibility());
        assertNull(sheet.stickerAdapter);
        sheet.dismiss();
        // With no active network, the sheet toasts at once without making a request, so no wait is
        // needed.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        openSheet(editor, 0);
        assertEquals("No internet connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fillsOnlyTheChosenCategoryOverHttp() throws Exception {
        // A concurrent set, because the handler adds to it on server threads while the main thread
        // reads it.
        Set<String> requests = ConcurrentHashMap.newKeySet();
        byte[] png = Files.readAllBytes(Paths.get("stubs/stickers/hats/hat1.png"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // url begins with a quote so that it can be pasted straight into the JSON text.
        String url = "\"https://127.0.0.1:" + http.getAddress().getPort() + "/", json = "{\"Categories\":{\"hats\":[";
        // The hats array gets seven URLs, hats/0.png to hats/6.png.
        for (int i = 0; i < 7; i++) json += (i > 0 ? "," : "") + url + "hats/" + i + ".png\"";
        // Each other category gets one URL. After this loop, and with the closing brackets added
        // below, the text reads {"Categories":{"hats":[…seven…],"mouths":["….mouths.png"],…}}.
        for (String other : "mouths faces glasses mustaches hairs others".split(" ")) {
            json += "],\"" + other + "\":[" + url + other + ".png\"";
        }
        byte[] answer = (json + "]}}").getBytes();
        http.createContext("/", ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            // Every GET is answered with the same PNG, and any other method gets the category
            // JSON.
            byte[] body = ex.getRequestMethod().equals("GET") ? png : answer;
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        System.setProperty("sticker.server.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/webservice.php");

        // Index 5 must be the hats category, the only one that has seven URLs.
        StickerSheetFragment sheet = openSheet(stickerActivity(), 5);
        TestHost.waitUntil(() -> sheet.stickerAdapter != null);
        // Seven items means only the chosen category was used.
        assertEquals(7, sheet.stickerAdapter.getItemCount());
        ViewGroup rows = (ViewGroup) child(sheet.getDialog().findViewById(R.id.stickers_view), 0, 0);
        // With five columns, seven stickers fill a row of 5 and a row of 2.
        assertEquals(5, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertEquals(2, ((ViewGroup) rows.getChildAt(1)).getChildCount());
        // Eight distinct requests: the one for the list plus one GET for each of the seven images.
        // The set counts a repeated request only once.
        TestHost.waitUntil(() -> requests.size() == 8 && ((ImageView) child(rows, 1, 1)).getDrawable() != null);
        for (int i = 0; i < 7; i++) assertTrue(requests.contains("GET /hats/" + i + ".png"));
    }

    @Test
    public void storageGrantedFromTheDialogOpensThePickerForStickers() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView tiles = main.findViewById(R.id.home_grid_view);
        tiles.performItemClick(tiles.getChildAt(2), 2, 2);
        Intent ask = shadowOf(main).getNextStartedActivity();
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // -1 is PERMISSION_DENIED for both entries, so the app must show its explanation dialog.
        shadowOf(main).receiveResult(ask, RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{-1, -1}));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage Read/Write Permission Required", shadowOf(dialog).getTitle().toString());
        // The positive button asks for the permissions again, which appears as the next started
        // activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(main).getNextStartedActivity();
        shadowOf(app).grantPermissions(asked);
        // putExtras(again) copies the requested names into the result, and the zero in new int[1]
        // reports a grant.
        shadowOf(main).receiveResult(again, RESULT_OK, new Intent().putExtras(again).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[1]));
        assertEquals(StickerActivity.class.getName(), pickAndCrop(main).getComponent().getClassName());
    }

    @Test
    public void aResumedEditorAddsAStickerOnceAndSavingReplacesTheEarlierFile() throws Exception {
        // The save is expected to write to sticker_ plus image_name, so this file is replaced. It
        // starts as a copy of the 400-pixel-wide picture.
        File earlier = new File(Environment.getExternalStorageDirectory(), "Face Swap Editor/Edited Pictures/sticker_photo.jpg");
        earlier.getParentFile().mkdirs();
        Files.copy(picture().toPath(), earlier.toPath());
        Intent edit = new Intent(app, StickerActivity.class)
                .putExtra("image_path", Uri.fromFile(picture()).toString()).putExtra("image_name", "photo.jpg");
        // Pausing and resuming again must not register a second receiver, or the one broadcast
        // below would add the sticker twice.
        StickerActivity editor = Robolectric.buildActivity(StickerActivity.class, edit).setup().pause().resume().get();
        // The sticker is sent as a local file URI in the editor's broadcast, so the sheet and the
        // service are skipped.
        app.sendBroadcast(new Intent("sticker_broadcast").putExtra("sticker_url", new File("stubs/stickers/hats/hat1.png").toURI().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, editor.stickers.size());
        editor.findViewById(R.id.save_button).performClick();
        // A width other than 400 shows that the file now holds the editor's output rather than the
        // copy.
        assertNotEquals(400, BitmapFactory.decodeFile(earlier.getPath()).getWidth());
    }

    /** Answers the gallery with the picture and the cropper with Done; gives the screen started next. */
    private Intent pickAndCrop(Activity main) throws IOException {
        // The gallery request is a chooser that carries the ACTION_PICK intent in EXTRA_INTENT.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getAction());
        shadowOf(main).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Intent cropping = shadowOf(main).getNextStartedActivity();
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        // Child 1 of the crop screen's first content child is the Done control. Clicking it sets
        // the crop activity's result.
        child(crop.findViewById(android.R.id.content), 0, 1).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        // Passes the cropper's own result code and data back to MainActivity, which then starts
        // the editor.
        shadowOf(main).receiveResult(cropping, shadowOf(crop).getResultCode(), cropped);
        Intent edit = shadowOf(main).getNextStartedActivity();
        // The editor must receive the cropped image's URI, not the one that was picked.
        assertEquals(cropped.getData().toString(), edit.getStringExtra("image_path"));
        return edit;
    }

    /** Taps a category, waits for its grid from the service and taps one of its two stickers. */
    private static void addSticker(Activity editor, int category, String name, int sticker) throws Exception {
        // The sheet's arguments carry the category name, which must match the tapped entry.
        StickerSheetFragment sheet = openSheet(editor, category);
        assertEquals(name, sheet.getArguments().getString("sticker_category"));
        View bar = sheet.getDialog().findViewById(R.id.stickers_load_bar);
        // The load bar shows while the request runs and is hidden once the adapter is set.
        assertEquals(View.VISIBLE, bar.getVisibility());
        TestHost.waitUntil(() -> sheet.stickerAdapter != null);
        assertEquals(View.GONE, bar.getVisibility());
        // The first row of the sticker grid. Each stub category used here holds two stickers.
        ViewGroup row = (ViewGroup) child(sheet.getDialog().findViewById(R.id.stickers_view), 0, 0, 0);
        assertEquals(2, row.getChildCount());
        row.getChildAt(sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a sticker dismisses the sheet once the looper has run.
        assertFalse(sheet.isAdded());
    }

    private static StickerSheetFragment openSheet(Activity editor, int category) {
        child(editor.findViewById(R.id.stickers_category_view), 0, 0, category).performClick();
        // Runs the sheet's transaction at once, so the lookup by the tag "stickers" finds it.
        editor.getFragmentManager().executePendingTransactions();
        return (StickerSheetFragment) editor.getFragmentManager().findFragmentByTag("stickers");
    }

    /**
     * Opens the editor straight from an intent, skipping the pick and the crop.
     */
    private StickerActivity stickerActivity() throws IOException {
        Intent edit = new Intent(app, StickerActivity.class)
                .putExtra("image_path", Uri.fromFile(picture()).toString()).putExtra("image_name", "image");
        return Robolectric.buildActivity(StickerActivity.class, edit).setup().get();
    }

    /** Wider than the picture area: fitCenter leaves black above and below it. */
    private File picture() throws IOException {
        // The fill has channel sum 220 + 140 + 60 = 420, far above black's limit of 90, even with
        // JPEG noise.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(220, 140, 60));
        File file = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Follows the indices from the given view down through the children. An empty path returns the
     * view itself.
     */
    private static View child(View view, int... path) {
        for (int index : path) view = ((ViewGroup) view).getChildAt(index);
        return view;
    }

    /** Whether the line from (x, y) on by (dx, dy) is black, give or take the JPEG's noise. */
    private static boolean black(Bitmap image, int x, int y, int dx, int dy) {
        // Steps from (x, y) by (dx, dy) until it leaves the bitmap. A pixel whose channels sum to
        // more than 90 ends the check as not black.
        for (; x < image.getWidth() && y < image.getHeight(); x += dx, y += dy) {
            int p = image.getPixel(x, y);
            if (Color.red(p) + Color.green(p) + Color.blue(p) > 90) return false;
        }
        return true;
    }
}
