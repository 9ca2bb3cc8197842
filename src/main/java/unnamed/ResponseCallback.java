package unnamed;

/**
 * Gets the answer of a NetworkTask request on the main thread.
 */
public interface ResponseCallback {
    void onSuccess(String response);

    void onFailure(String reason);
}
