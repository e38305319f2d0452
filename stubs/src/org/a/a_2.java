/* Stand-in for one of the bundled Instagram-style GPUImage filters (plain filter, nothing is rendered). */
package org.a;

import android.content.Context;

public class a_2 extends s {

    public a_2(Context context) {
        super(context);
    }
}
