/*
 * Holds the main screen's views as final fields, set once by the constructor, so callers reach
 * them without lookups; it keeps only these references and no other state.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * The views of layout activity_main, looked up by MainActivity.
 */
public final class ActivityMainBinding {
    public final RelativeLayout root;
    public final BottomNavigationView bottomNav;
    public final RelativeLayout contentContainer;
    public final ImageButton dashboardRefreshButton;
    public final ProgressBar dashboardRefreshProgress;
    public final TextView goodMorningText;
    public final ImageButton menuButton;
    /**
     * A nested binding kept as one field; its own views are reached through it.
     */
    public final SkeletonBinding skeleton;
    public final TextView teacherDesignationText;
    public final ShapeableImageView teacherImageView;
    public final RelativeLayout teacherInfoContainer;
    public final TextView teacherNameText;
    public final ViewPager2 viewPager2;

    /**
     * After root and bottomNav, the arguments run in alphabetical order. Several share a type
     * (three RelativeLayouts, two ImageButtons, three TextViews), so a swapped pair still compiles
     * and binds the wrong view.
     */
    public ActivityMainBinding(RelativeLayout root, BottomNavigationView bottomNav,
            RelativeLayout contentContainer, ImageButton dashboardRefreshButton,
            ProgressBar dashboardRefreshProgress, TextView goodMorningText, ImageButton menuButton,
            SkeletonBinding skeleton, TextView teacherDesignationText,
            ShapeableImageView teacherImageView, RelativeLayout teacherInfoContainer,
            TextView teacherNameText, ViewPager2 viewPager2) {
        this.root = root;
        this.bottomNav = bottomNav;
        this.contentContainer = contentContainer;
        this.dashboardRefreshButton = dashboardRefreshButton;
        this.dashboardRefreshProgress = dashboardRefreshProgress;
        this.goodMorningText = goodMorningText;
        this.menuButton = menuButton;
        this.skeleton = skeleton;
        this.teacherDesignationText = teacherDesignationText;
        this.teacherImageView = teacherImageView;
        this.teacherInfoContainer = teacherInfoContainer;
        this.teacherNameText = teacherNameText;
        this.viewPager2 = viewPager2;
    }
}
