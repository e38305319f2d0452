/* Stand-in for one of the bundled Instagram-style GPUImage filters (plain filter, nothing is rendered). */
package org.a;

import android.content.Context;

public class q extends s {

    public q(Context context) {
        super(context);
    }
}
