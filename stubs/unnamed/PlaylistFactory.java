package unnamed;

// Stand-in for a media player library's player as the play queue sees it.
public interface PlaylistFactory {
}
