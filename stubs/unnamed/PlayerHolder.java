package unnamed;

// Stand-in for a media player library's player: its internals and its current timeline.
public class PlayerHolder implements PlaylistFactory {
    public PlayerComponents components;
    public Timeline window = new Timeline();

    public Timeline getWindow() {
        return window;
    }
}
