/* Stand-in for the Android Image Cropper entry point (CropImage): starts the local CropImageActivity and reads its result. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class d {

    static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private d() {
    }

    public static ActivityBuilder a(Uri source) {
        return new ActivityBuilder(source);
    }

    public static ActivityResult a(Intent data) {
        return new ActivityResult(data != null ? data.getData() : null);
    }

    public static final class ActivityBuilder {

        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Starts the crop screen; its result comes back to the fragment with request code 203. */
        public void a(Context context, android.support.v4.a.i fragment) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.setData(source);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        private ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's Uri. */
        public Uri b() {
            return uri;
        }
    }
}
