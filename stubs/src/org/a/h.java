/* Stand-in for one of the bundled Instagram-style GPUImage filters (plain filter, nothing is rendered). */
package org.a;

import android.content.Context;

public class h extends s {

    public h(Context context) {
        super(context);
    }
}
