package unnamed;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * The views of the dashboard's skeleton layout: its root ShimmerFrameLayout (passed both as
 * {@code shimmer} and as {@code shimmerLayout}) and the placeholders inside it.
 */
public final class SkeletonBinding {
    public final ShimmerFrameLayout shimmer;
    public final ShimmerFrameLayout shimmerLayout;
    public final View bottomNav;
    public final View teacherImage;

    /** The kind number and the flag are not used by the skeleton. */
    public SkeletonBinding(ShimmerFrameLayout shimmer, ShimmerFrameLayout shimmerLayout, View bottomNav,
            View teacherImage, int kind, boolean flag) {
        this.shimmer = shimmer;
        this.shimmerLayout = shimmerLayout;
        this.bottomNav = bottomNav;
        this.teacherImage = teacherImage;
    }
}
