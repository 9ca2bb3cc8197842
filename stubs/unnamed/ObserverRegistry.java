package unnamed;

// Stand-in for a lifecycle library's holder of the LiveData that observers are moved on.
public final class ObserverRegistry {
    public final StateHolder owner;

    public ObserverRegistry(StateHolder owner) {
        this.owner = owner;
    }
}
