// Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient (Firebase Performance Monitoring), which Maven
// Central does not serve. The real one times the call for the Performance console; this one just runs it on OkHttp.
package com.google.firebase.perf.network;

import java.io.IOException;
import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
