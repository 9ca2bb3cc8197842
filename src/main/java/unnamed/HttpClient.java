package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Stands in for okhttp3.OkHttpClient built from an HttpClientBuilder; hands on to OkHttp. */
public final class HttpClient {
    public final OkHttpClient client;

    public HttpClient(HttpClientBuilder builder) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .callTimeout(builder.callTimeoutMillis, TimeUnit.MILLISECONDS);
        if (builder.timeoutMillis > 0) {
            okBuilder.connectTimeout(builder.timeoutMillis, TimeUnit.MILLISECONDS)
                    .readTimeout(builder.timeoutMillis, TimeUnit.MILLISECONDS)
                    .writeTimeout(builder.timeoutMillis, TimeUnit.MILLISECONDS);
        }
        this.client = okBuilder.build();
    }
}
