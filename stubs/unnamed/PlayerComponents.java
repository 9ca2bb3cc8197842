package unnamed;

// Stand-in for a media player library's player internals: analytics, play queue and the player.
public final class PlayerComponents {
    public final MetricsCollector metrics = new MetricsCollector();
    public final PlaylistState playlist = new PlaylistState();
    public final PlaylistFactory factory;

    public PlayerComponents(PlaylistFactory factory) {
        this.factory = factory;
    }
}
