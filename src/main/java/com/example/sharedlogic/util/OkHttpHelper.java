/*
 * Runs blocking HTTP calls through one shared OkHttpClient and returns the response body as a
 * string. Each call is wrapped by FirebasePerfOkHttpClient.execute for performance tracing. init
 * must run before any request, because every static method uses the instance it creates. Calls
 * execute synchronously, so they belong off the Android main thread.
 */
package com.example.sharedlogic.util;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpHelper {

    private OkHttpClient client;
    private static OkHttpHelper instance;
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private Disposable disposable = Disposables.disposed();

    private OkHttpHelper(){
        client = new OkHttpClient();
    }

    public static void init(){
        instance = new OkHttpHelper();
    }

    public static void cancelAllRequests(){
        instance.cancelAll();
    }

    /**
     * Headers are added with addHeader, which appends rather than replaces; a null map sends none.
     * There is no status check, so the body is returned whatever the HTTP status. Reading it with
     * string() also closes the response.
     */
    public static String executeRequest(String url, HashMap<String,String> headers) throws Exception {

        Request.Builder builder = new Request.Builder().url(url);

        if(headers!= null) {
            for (String key : headers.keySet())
                builder.addHeader(key, headers.get(key));
        }

        Request request = builder.get().build();

        return FirebasePerfOkHttpClient.execute(instance.client.newCall(request)).body().string();
    }

    public static String executeRequest(String url) throws Exception {
        return executeRequest(url,null);
    }

    public static String executePutRequest(String url, HashMap<String,String> headers, String json) throws Exception {
        Request.Builder builder =  new Request.Builder().url(url);

        if(headers!= null) {
            for (String key : headers.keySet())
                builder.addHeader(key, headers.get(key));
        }

        // Sends json with the application/json UTF-8 media type. Like the GET, it returns the body
        // whatever the status.
        RequestBody body = RequestBody.create(JSON, json);

        Request request = builder.put(body).build();

        return FirebasePerfOkHttpClient.execute(instance.client.newCall(request)).body().string();
    }

    public static String executeDeleteRequest(String url, HashMap<String,String> headers) throws Exception {
        Request.Builder builder =  new Request.Builder().url(url);

        if(headers!= null) {
            for (String key : headers.keySet())
                builder.addHeader(key, headers.get(key));

        }

        Request request = builder.delete().build();

        return FirebasePerfOkHttpClient.execute(instance.client.newCall(request)).body().string();
    }

    public static String executePostRequest(String url, HashMap<String,String> headers, String json) throws Exception {
        Request.Builder builder =  new Request.Builder().url(url);
        if(headers!= null) {
            for (String key : headers.keySet())
                builder.addHeader(key, headers.get(key));
        }

        RequestBody body = RequestBody.create(JSON, json);

        Request request = builder.post(body).build();

        Response response =  FirebasePerfOkHttpClient.execute(instance.client.newCall(request));

        // Only the POST path checks the status. For codes outside 200–299, it closes the response
        // to release the connection and then throws, so callers never receive the error body.
        if(!response.isSuccessful()){
            response.close();
            throw new Exception("error making request");
        }

        return response.body().string();
    }

    protected void cancelAll(){
        this.disposable.dispose();
    }
}
