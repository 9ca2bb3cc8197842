package unnamed;

// Stand-in for a media player library's holder of the player internals whose play queue is updated.
public final class ViewModelHolder {
    public final PlayerComponents components;

    public ViewModelHolder(PlayerComponents components) {
        this.components = components;
    }
}
