package unnamed;

// Stand-in for a functional library's failure handler: given the failure value and an extra argument.
public interface FailureHandler {
    void handle(Object value, Object extra);
}
