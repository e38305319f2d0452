/*
 * Binds a GLSurfaceView to the renderer b and supplies it a bitmap sized to the output. Images
 * arrive directly as a Bitmap, or are loaded from a File or Uri by background tasks. Those tasks
 * read the bounds first, decode with a sample size, and rotate by the stored orientation. They
 * then scale and, under CENTER_CROP, crop to the target width and height. The target size comes
 * from b.b() and b.c() when nonzero, otherwise from the current bitmap, otherwise from the
 * display. Because the view renders only when dirty, each change of image, filter or scale type
 * ends with a render request.
 */
package jp.co.cyberagent.android.gpuimage;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image into the renderer and shows the filtered output on a GLSurfaceView.
 */
public class a_2 {

    private final Context a;
    private final jp.co.cyberagent.android.gpuimage.c b;
    private GLSurfaceView c;
    private jp.co.cyberagent.android.gpuimage.b d_3;
    /**
     * Scale type used by the loading tasks when sizing and cropping; CENTER_CROP unless changed
     * through a(d).
     */
    private d f = d.CENTER_CROP;
    /**
     * Last bitmap passed to a(Bitmap). It is cleared by b() and by a scale-type change, after
     * which size lookups fall back to the display.
     */
    private Bitmap e;

    /**
     * Throws IllegalStateException before any field is set when the device reports less than
     * OpenGL ES 2.0.
     */
    public a_2( Context context) {
        if (!a(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }
        this.a = context;
        d_3 = new jp.co.cyberagent.android.gpuimage.b();
        b = new jp.co.cyberagent.android.gpuimage.c(d_3);
    }

    private boolean a( Context context) {

        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means version
        // 2.0.
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /**
     * Target width for loading: b.b() when b exists and reports nonzero, otherwise the current
     * bitmap's width, otherwise the default display's width. d() follows the same order for
     * height.
     */
    private int c() {
        if (b != null && b.b() != 0) {
            return b.b();
        } else if (e != null) {
            return e.getWidth();
        } else {
            return ((WindowManager) a.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }
    }

    private int d() {
        if (b != null && b.c() != 0) {
            return b.c();
        } else if (e != null) {
            return e.getHeight();
        } else {
            return ((WindowManager) a.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }
    }

    /**
     * Request the surface view to render the image again.
     */
    public void a() {
        if (c != null) {
            c.requestRender();
        }
    }

    /**
     * Set the image on which the filter is applied.
     *
     * @param bitmap Bitmap on which a filter will be applied.
     */

    public void a( final Bitmap bitmap) {
        // Stored first so c() and d() can fall back to its size, then handed to b with false as
        // the second argument.
        e = bitmap;
        b.a(bitmap, false);
        a();
    }

    /**
     * Set the image on which the filter is applied.
     *
     * @param uri Uri of the image on which a filter will be applied.
     */

    public void a( final Uri uri) {
        // Decoding runs on an AsyncTask, and the result replaces the current image in
        // onPostExecute.
        new c(this, uri).execute();
    }

    /**
     * Set the GLSurfaceView which will be used to display the output of the filter. Note that this
     * method sets the renderer of the surface view.
     *
     * @param view The surface view that will be used to display the filter output.
     */

    public void a( final GLSurfaceView view) {
        c = view;
        c.setEGLContextClientVersion(2);
        // Eight bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil
        // buffer, matching the RGBA_8888 surface format set next.
        c.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        c.getHolder().setFormat(PixelFormat.RGBA_8888);
        c.setRenderer(b);
        // From here on, the view draws only when requestRender is called, which is why the setters
        // end by calling a().
        c.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        c.requestRender();
    }

    /**
     * Set the image on which the filter is applied.
     *
     * @param file File on disk of the image on which a filter will be applied.
     */

    public void a( final File file) {
        new a_3(this, file).execute();
    }

    /*package*/void a(final Runnable runnable) {
        b.b(runnable);
    }

    /**
     * Sets the scale type of the View that will display the image. The default is CENTER_CROP.
     *
     * @param scaleType The scale type, CENTER_INSIDE or CENTER_CROP
     */
    public void a( final d scaleType) {
        // Storing the scale type also clears the loaded image, so an image set earlier must be
        // loaded again to be sized under the new type.
        this.f = scaleType;
        b.a(scaleType);
        b.a();
        e = null;
        a();
    }

    /**
     * Sets the filter that will be applied to the image.
     *
     * @param filter The new filter.
     */
    public void a( final jp.co.cyberagent.android.gpuimage.b filter) {
        this.d_3 = filter;
        b.a(this.d_3);
        a();
    }

    public void a( e renderFilter) {
        b.a(renderFilter);
    }

    /**
     * Deletes the image loaded to the view.
     */
    public void b() {
        // Once the bitmap is forgotten, c() and d() fall back to the display size unless b reports
        // a size.
        b.a();
        e = null;
        a();
    }

    public static enum d {
        CENTER_INSIDE,
        CENTER_CROP
    }

    /**
     * Shared loading pipeline for file and uri sources. Subclasses supply the orientation in
     * degrees and a decode step that takes BitmapFactory.Options. This class computes the sample
     * size, rotation, scaling and cropping. Fields c and d_3 hold the target width and height and
     * are set in the background step before b() runs.
     */
    private abstract class b extends AsyncTask<Void, Integer, Bitmap> {
        private final a_2 a;
        private int c;
        private int d_3;

        public b( final a_2 owner) {
            this.a = owner;
        }

        /**
         * Decides whether to keep shrinking: under CENTER_CROP only while both sides still exceed
         * the target, under CENTER_INSIDE while either side does.
         */
        private boolean a( final boolean widthMeetsTarget, final boolean heightMeetsTarget) {
            return (a_2.this.f == d.CENTER_CROP)
                    ? (widthMeetsTarget && heightMeetsTarget)
                    : (widthMeetsTarget || heightMeetsTarget);
        }

        /**
         * Scales so one side equals the target and the other covers it under CENTER_CROP or fits
         * inside it under CENTER_INSIDE. Example with a 1000x1000 target and a 2000x1500 bitmap:
         * the ratios are 2.0 and 1.5. CENTER_CROP matches the height, giving 1333x1000, while
         * CENTER_INSIDE matches the width, giving 1000x750.
         */
        private int[] a( final int originalWidth, final int originalHeight) {
            final float widthRatio = (float) originalWidth / (float) c;
            final float heightRatio = (float) originalHeight / (float) d_3;
            final boolean higherWidth = (a_2.this.f == d.CENTER_CROP)
                    ? widthRatio > heightRatio
                    : widthRatio < heightRatio;
            final float scaledWidth, scaledHeight;

            if (higherWidth) {
                scaledHeight = d_3;
                scaledWidth = originalWidth * (scaledHeight / originalHeight);
            } else {
                scaledWidth = c;
                scaledHeight = originalHeight * (scaledWidth / originalWidth);
            }

            return new int[]{Math.round(scaledWidth), Math.round(scaledHeight)};
        }

        private Bitmap b() {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // With inJustDecodeBounds set, the subclass decode fills only outWidth and outHeight
            // and allocates no pixels.
            options.inJustDecodeBounds = true;
            a(options);

            int scaleFactor = 1;

            // find the first sample size at which the image no longer exceeds the target
            while (a(options.outWidth / scaleFactor > c, options.outHeight / scaleFactor > d_3)) {
                scaleFactor++;
            }

            // Steps back to the last factor at which the image was still larger than the target,
            // so later scaling shrinks rather than enlarges. Example: a 4000x3000 image against a
            // 1000x1000 target under CENTER_CROP stops at factor 3 (1333x1000), so 2 is used. If
            // the loop never ran, the factor drops to 0 and is reset to 1.
            scaleFactor--;

            if (scaleFactor < 1) {
                scaleFactor = 1;
            }

            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scaleFactor;
            // RGB_565 uses two bytes per pixel and stores no alpha, half the memory of ARGB_8888.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inPurgeable = true;
            decodeOptions.inTempStorage = new byte[32 * 1024];

            final Bitmap bitmap = a(decodeOptions);

            if (bitmap == null) {
                return null;
            }

            // Rotation runs before scaling, so the fit is computed on the upright dimensions.
            return b(c(bitmap));
        }

        /**
         * Scale to fit the view and then, for CENTER_CROP, center crop.
         */
        private Bitmap b( Bitmap bitmap) {
            final int[] scaledSize = a(bitmap.getWidth(), bitmap.getHeight());
            final Bitmap scaledBitmap =
                    Bitmap.createScaledBitmap(bitmap, scaledSize[0], scaledSize[1], true);

            // createScaledBitmap can return the same object when the size is unchanged, and
            // recycling it would destroy the result; the identity check prevents that.
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
                bitmap = scaledBitmap;
                System.gc();
            }

            if (a_2.this.f == d.CENTER_CROP) {
                // Example: a 1333x1000 bitmap against a 1000x1000 target gives diffWidth 333 and
                // diffHeight 0, so the 1000x1000 region starting at x 166, y 0 is kept.
                final int diffWidth = scaledSize[0] - c;
                final int diffHeight = scaledSize[1] - d_3;
                final Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, diffWidth / 2, diffHeight / 2, scaledSize[0] - diffWidth, scaledSize[1] - diffHeight);

                if (resizedBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = resizedBitmap;
                }
            }

            return bitmap;
        }

        private Bitmap c( Bitmap bitmap) {
            if (bitmap != null) {
                try {
                    // An IOException while reading the orientation is printed, and the bitmap is
                    // returned unrotated.
                    final int orientation = a();

                    if (orientation != 0) {
                        final Matrix matrix = new Matrix();
                        matrix.postRotate(orientation);
                        final Bitmap rotatedBitmap =
                                Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                        bitmap = rotatedBitmap;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return bitmap;
        }

        protected abstract int a() throws IOException;

        protected abstract Bitmap a( BitmapFactory.Options options);

        /**
         * Runs on the worker thread. If b.b() reports 0, it waits up to 3000 ms on the monitor of
         * b.b, returning early if that object is notified, before reading the target size. An
         * interrupt is only printed, and loading continues.
         */
        protected  Bitmap a( Void... params) {
            if (a_2.this.b != null && a_2.this.b.b() == 0) {
                try {
                    synchronized (a_2.this.b.b) {
                        a_2.this.b.b.wait(3000);
                    }
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }

            c = a_2.this.c();
            d_3 = a_2.this.d();
            return b();
        }

        /**
         * Runs on the UI thread: it clears the current image through b(), then sets the decoded
         * one, which is null when decoding returned null.
         */
        protected void a( final Bitmap bitmap) {
            super.onPostExecute(bitmap);
            a.b();
            a.a(bitmap);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return a(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            a(bitmap);
        }

    }

    private class a_3 extends b {
        private final File c;

        public a_3( final a_2 owner, final File file) {
            super(owner);
            this.c = file;
        }

        /**
         * Maps the EXIF orientation tag to degrees. A missing tag, normal orientation and every
         * value other than the three rotations give 0.
         */
        @Override
        protected int a() throws IOException {
            int rotation = 0;
            ExifInterface exif = new ExifInterface(c.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
            return rotation;
        }

        @Override
        protected Bitmap a(final BitmapFactory.Options options) {
            return BitmapFactory.decodeFile(c.getAbsolutePath(), options);
        }
    }

    private class c extends b {
        private final Uri c;

        public c(final a_2 owner, final Uri uri) {
            super(owner);
            this.c = uri;
        }

        /**
         * Reads the MediaStore orientation column for the uri. A null cursor or any row count
         * other than one gives 0, and the cursor is closed on every path.
         */
        @Override
        protected int a() {
            final Cursor cursor = a_2.this.a.getContentResolver().query(c, new String[]{Images.ImageColumns.ORIENTATION}, null, null, null);

            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                final int rotation = cursor.getInt(0);
                cursor.close();
                return rotation;
            } else {
                if (cursor != null) cursor.close();
                return 0;
            }
        }

        @Override
        protected Bitmap a(final BitmapFactory.Options options) {
            Bitmap bitmap = null;
            // Any exception while opening or decoding is printed, and the method returns null.
            try {
                // remote uris are opened as URLs, all others through the content resolver
                final InputStream input = !c.getScheme().startsWith("http") && !c.getScheme().startsWith("https")
                        ? a_2.this.a.getContentResolver().openInputStream(c)
                        : new URL(c.toString()).openStream();
                bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}
