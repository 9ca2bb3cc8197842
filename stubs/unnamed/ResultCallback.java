package unnamed;

// Stand-in for a messaging library's result callback.
public interface ResultCallback {
    void onSuccess(Object result);

    void onError(RuntimeException error);
}
