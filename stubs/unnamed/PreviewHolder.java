package unnamed;

// Stand-in for a camera library's preview view: the surface implementation it shows requests on.
public final class PreviewHolder {
    public final SurfaceViewPreview surfaceImpl;

    public PreviewHolder(SurfaceViewPreview surfaceImpl) {
        this.surfaceImpl = surfaceImpl;
    }
}
