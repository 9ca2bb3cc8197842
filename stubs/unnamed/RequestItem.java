package unnamed;

// Stand-in for an image-loading library's request.
public final class RequestItem {
}
