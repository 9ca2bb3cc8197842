package unnamed;

// Stand-in for an image-loading library's resource handle: the value and a way to give it back.
public interface ResourceRef {
    Object get();

    void recycle();
}
