package unnamed;

// Stand-in for a library's listener interface, registered with an executor.
public interface Listener {
}
