package unnamed;

// Stand-in for a library component that keeps a registry of listeners and their executors.
public final class ExecutorHub {
    public final ListenerRegistry registry = new ListenerRegistry();
}
