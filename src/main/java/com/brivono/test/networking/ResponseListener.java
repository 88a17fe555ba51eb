/*
 * Callback pair that receives either the parsed response of type T or the Volley error.
 */
package com.brivono.test.networking;

import com.android.volley.VolleyError;

public interface ResponseListener<T> {
    void onSuccess(T response);

    void onError(VolleyError error);
}
