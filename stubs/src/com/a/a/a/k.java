/* Stand-in for Volley's Volley.newRequestQueue under its short name. */
package com.a.a.a;

import android.content.Context;

import com.a.a.o;
import com.android.volley.toolbox.Volley;

public final class k {

    private k() {
    }

    public static o a(Context context) {
        return new o(Volley.newRequestQueue(context));
    }
}
