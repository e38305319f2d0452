/* Stand-in for Volley's VolleyError under its short name: wraps the real com.android.volley error. */
package com.a.a;

import com.android.volley.VolleyError;

public class u extends VolleyError {

    private static final long serialVersionUID = 1L;

    public u(Throwable cause) {
        super(cause);
    }
}
