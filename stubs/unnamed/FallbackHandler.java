package unnamed;

// Stand-in for a library's fallback run when a task is rejected and the policy allows it.
public interface FallbackHandler {
    void handle();
}
