/*
 * Fixes the method to GET and leaves the headers to the caller. parseNetworkResponse turns the
 * bytes into a T, and deliverResponse later passes that T to the listener.
 */
package com.brivono.test.networking;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.example.sharedlogic.util.GsonHolder;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * A Volley GET request whose JSON body Gson parses into type. A body that does not parse is delivered
 * to the error listener as a ParseError.
 */
public class GsonRequest<T> extends Request<T> {
    private final Class<T> type;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Class<T> type, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.type = type;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default headers.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, UTF-8 when it names none.
            String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            // Cache headers come from the response, so Volley can cache the parsed result by them.
            return Response.success(GsonHolder.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            // Only a Gson syntax failure becomes a ParseError here.
            return Response.error(new ParseError(e));
        }
    }
}
