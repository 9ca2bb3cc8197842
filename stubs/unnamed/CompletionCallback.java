package unnamed;

// Stand-in for a media library's callback told when an audio track has been released.
public interface CompletionCallback {
    void onComplete();
}
