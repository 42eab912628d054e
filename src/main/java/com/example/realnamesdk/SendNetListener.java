/*
 * Callback pair that returns either the parsed JSON reply or the Volley error.
 */
package com.example.realnamesdk;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface SendNetListener {
    void onResponse(JSONObject jsonObject);

    void onErrorResponse(VolleyError error);

}
