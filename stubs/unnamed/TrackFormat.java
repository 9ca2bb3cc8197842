package unnamed;

// Stand-in for a media library's track format description.
public final class TrackFormat {
}
