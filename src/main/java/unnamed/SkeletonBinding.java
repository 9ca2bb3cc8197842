package unnamed;

/**
 * The views of the dashboard's skeleton layout: its root ShimmerFrameLayout (passed both as
 * {@code shimmer} and as {@code shimmerLayout}) and the placeholders inside it.
 */
public final class SkeletonBinding {
    public final Object shimmer;
    public final Object shimmerLayout;
    public final Object bottomNav;
    public final Object teacherImage;

    /** The kind number and the flag are not used by the skeleton. */
    public SkeletonBinding(Object shimmer, Object shimmerLayout, Object bottomNav,
            Object teacherImage, int kind, boolean flag) {
        this.shimmer = shimmer;
        this.shimmerLayout = shimmerLayout;
        this.bottomNav = bottomNav;
        this.teacherImage = teacherImage;
    }
}
