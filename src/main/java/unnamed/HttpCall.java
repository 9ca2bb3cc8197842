package unnamed;

import java.io.IOException;

import okhttp3.Call;

/** Stands in for okhttp3.Call: one request on one HttpClient; hands on to OkHttp. */
public final class HttpCall {
    public final Call call;

    public HttpCall(HttpClient client, HttpRequest request) {
        this.call = client.client.newCall(request.request);
    }

    public HttpResponse execute() throws IOException {
        return new HttpResponse(call.execute());
    }

    public void enqueue(okhttp3.Callback callback) {
        call.enqueue(callback);
    }

    public void cancel() {
        call.cancel();
    }
}
