package unnamed;

/**
 * Stands in for okhttp3.OkHttpClient.Builder: the timeouts an HttpClient is built with (0 = OkHttp's
 * default).
 */
public final class HttpClientBuilder {
    /** Limit for a whole call, from start to the end of the body. */
    public long callTimeoutMillis;
    /** Limit for connecting, and for each read and write. */
    public long timeoutMillis;

    public void setTimeout(long seconds) {
        timeoutMillis = Timeouts.secondsToMillis(seconds);
    }
}
