/* Stand-in for the GPUImage GPUImageView: a FrameLayout with a GLSurfaceView that keeps the image and filter set; capture returns the image as set. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GPUImageView extends android.widget.FrameLayout {

    private final a_2 gpuImage;
    private Bitmap image;
    private jp.co.cyberagent.android.gpuimage.b filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GLSurfaceView surfaceView = new GLSurfaceView(context);
        addView(surfaceView);
        gpuImage = new a_2(context);
        gpuImage.a(surfaceView);
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
        gpuImage.a(bitmap);
    }

    public void setFilter(jp.co.cyberagent.android.gpuimage.b filter) {
        this.filter = filter;
        gpuImage.a(filter);
    }

    public jp.co.cyberagent.android.gpuimage.b getFilter() {
        return filter;
    }

    /** Capture: without a renderer the output is the image as set. */
    public Bitmap b() throws InterruptedException {
        return image;
    }
}
