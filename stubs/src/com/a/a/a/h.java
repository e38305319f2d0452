/* Stand-in for Volley's JsonObjectRequest under its short name: a real com.android.volley JsonObjectRequest. */
package com.a.a.a;

import com.a.a.d;
import com.a.a.p;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class h extends JsonObjectRequest {

    public h(int method, String url, JSONObject body, p.b<JSONObject> listener, p.a_2 errorListener) {
        super(method, url, body, listener, errorListener);
    }

    /** Sets the retry policy. */
    public void a(d policy) {
        setRetryPolicy(policy);
    }
}
