package unnamed;

// Stand-in for a media player library's period description used while matching queue items.
public final class Config {
}
