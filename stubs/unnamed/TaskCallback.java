package unnamed;

// Stand-in for a library's task callback.
public interface TaskCallback {
}
