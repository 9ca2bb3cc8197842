package unnamed;

// Stand-in for a camera library's listener told when a preview surface is no longer used.
public interface Callback {
}
