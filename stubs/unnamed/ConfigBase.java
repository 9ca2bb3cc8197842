package unnamed;

// Stand-in for a camera library's configuration interface that options are declared on.
public interface ConfigBase {
}
