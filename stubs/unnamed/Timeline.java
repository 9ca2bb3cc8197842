package unnamed;

// Stand-in for a media player library's timeline of what is played.
public final class Timeline {
}
