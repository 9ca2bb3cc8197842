package unnamed;

// Stand-in for a media library's posted task that tells a completion callback (kind 6: release done).
public final class CompletionTask implements Runnable {
    public final int kind;
    public final CompletionCallback callback;

    public CompletionTask(int kind, CompletionCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onComplete();
    }
}
