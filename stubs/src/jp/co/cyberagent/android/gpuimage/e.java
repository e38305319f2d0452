/* Stand-in for a GPUImage renderer setting (Rotation) that a_2 only passes through. */
package jp.co.cyberagent.android.gpuimage;

public class e {
}
