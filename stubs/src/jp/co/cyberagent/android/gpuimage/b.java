/* Stand-in for the GPUImage base filter (GPUImageFilter): a plain filter object, nothing is rendered. */
package jp.co.cyberagent.android.gpuimage;

public class b {

    public b() {
    }
}
