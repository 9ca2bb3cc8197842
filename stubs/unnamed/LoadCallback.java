package unnamed;

// Stand-in for an emoji library's loader callback.
public interface LoadCallback {
    void onLoaded(Object metadata);

    void onFailed(Throwable failure);
}
