/* Stand-in for the support library's ExifInterface (shortened name android.support.d.a_2), on the
 * framework's. */
package android.support.d;

import android.media.ExifInterface;

import java.io.IOException;

public class a_2 {
    private final ExifInterface exif;

    public a_2(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    /** getAttributeInt */
    public int a(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
