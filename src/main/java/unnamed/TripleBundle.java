/*
 * Holds a task config, cache and callback together as fixed references set at construction.
 */
package unnamed;

public final class TripleBundle {
    public final TaskConfig config;
    public final TaskCache cache;
    public final TaskCallback callback;

    public TripleBundle(TaskConfig config, TaskCache cache, TaskCallback callback) {
        this.config = config;
        this.cache = cache;
        this.callback = callback;
    }
}
