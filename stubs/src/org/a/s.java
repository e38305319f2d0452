/* Stand-in for the base of the bundled Instagram-style GPUImage filters: a plain filter, nothing is rendered. */
package org.a;

import android.content.Context;

public class s extends jp.co.cyberagent.android.gpuimage.b {

    public s(Context context) {
        super();
    }
}
