package unnamed;

// Stand-in for a media player library's media item id.
public final class Item {
}
