package unnamed;

// Stand-in for a library's task configuration.
public interface TaskConfig {
}
