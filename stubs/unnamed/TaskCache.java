package unnamed;

// Stand-in for a library's task cache.
public interface TaskCache {
}
