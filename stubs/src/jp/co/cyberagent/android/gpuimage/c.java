/* Stand-in for the GPUImage renderer (GPUImageRenderer): keeps the image's size as plain state; nothing is drawn. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class c implements GLSurfaceView.Renderer {

    /** Lock that a_2 waits on until an output size is known. */
    public final Object b = new Object();

    private int outputWidth;
    private int outputHeight;

    public c(jp.co.cyberagent.android.gpuimage.b filter) {
    }

    /** Output width: the width of the image set, 0 when none. */
    public int b() {
        return outputWidth;
    }

    /** Output height: the height of the image set, 0 when none. */
    public int c() {
        return outputHeight;
    }

    /** Sets the image: only its size is kept, and it is never recycled here. */
    public void a(Bitmap bitmap, boolean recycle) {
        synchronized (b) {
            outputWidth = bitmap != null ? bitmap.getWidth() : 0;
            outputHeight = bitmap != null ? bitmap.getHeight() : 0;
            b.notifyAll();
        }
    }

    public void a(a_2.d scaleType) {
    }

    /** Deletes the image. */
    public void a() {
        synchronized (b) {
            outputWidth = 0;
            outputHeight = 0;
        }
    }

    /** Runs the task at once, since there is no draw pass here. */
    public void b(Runnable runnable) {
        runnable.run();
    }

    public void a(jp.co.cyberagent.android.gpuimage.b filter) {
    }

    public void a(e rotation) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
