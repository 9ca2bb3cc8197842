package unnamed;

// Stand-in for a library's policy deciding whether a rejected task goes to the fallback.
public interface RetryPolicy {
    boolean shouldRetry();
}
