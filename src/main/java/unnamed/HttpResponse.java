package unnamed;

import java.io.Closeable;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** Stands in for okhttp3.Response as HttpCall.execute returns it; closing it closes the body. */
public final class HttpResponse implements Closeable {
    public final Response response;
    public final ResponseBody body;
    public final boolean successful;
    public final int code;

    public HttpResponse(Response response) {
        this.response = response;
        this.body = response.body();
        this.successful = response.isSuccessful();
        this.code = response.code();
    }

    @Override
    public void close() {
        response.close();
    }
}
