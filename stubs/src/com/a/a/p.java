/* Stand-in for Volley's Response callbacks under short names: hands the real Volley callbacks on to a(...). */
package com.a.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class p {

    private p() {
    }

    public abstract static class b<T> implements Response.Listener<T> {

        public abstract void a(T response);

        @Override
        public void onResponse(T response) {
            a(response);
        }
    }

    public abstract static class a_2 implements Response.ErrorListener {

        public abstract void a(u error);

        @Override
        public void onErrorResponse(VolleyError error) {
            a(error instanceof u ? (u) error : new u(error));
        }
    }
}
