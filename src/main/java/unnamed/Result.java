package unnamed;

/** A server's answer: the HTTP status code and the body. */
public final class Result {
    public final int code;
    public final String body;

    public Result(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
