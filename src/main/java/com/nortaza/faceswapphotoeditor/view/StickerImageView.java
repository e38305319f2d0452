/*
 * A sticker whose content is the image at a url. loadImage also serves the sticker sheet's grid.
 */
package com.nortaza.faceswapphotoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class StickerImageView extends StickerLayer {

    public StickerImageView(Context context, String url) {
        this(context, new ImageView(context), url);
    }

    private StickerImageView(Context context, ImageView image, String url) {
        super(context, image);
        loadImage(url, image);
    }

    /** Downloads the image away from the main thread, then shows it in the view. */
    public static void loadImage(final String url, final ImageView view) {
        new Thread() {
            @Override
            public void run() {
                try (InputStream input = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(input);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    Log.w("StickerImageView", "Could not load " + url, e);
                }
            }
        }.start();
    }
}
