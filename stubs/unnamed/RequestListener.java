package unnamed;

// Stand-in for an image-loading library's request listener.
public interface RequestListener {
}
