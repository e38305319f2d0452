/* Stand-in for one of the bundled Instagram-style GPUImage filters (plain filter, nothing is rendered). */
package org.a;

import android.content.Context;

public class e extends s {

    public e(Context context) {
        super(context);
    }
}
