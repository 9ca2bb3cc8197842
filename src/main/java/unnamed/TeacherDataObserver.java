/*
 * Each state change redraws the dashboard from the TeacherDataState. Null data shows the
 * shimmering skeleton and hides the content and bottom navigation. Present data fills in the name,
 * designation and photo and shows the content. loading swaps the refresh button for a progress
 * view, and a non-null error is shown as a toast. LiveData gives an observer the latest value
 * again when it becomes active, so a stored error can be toasted again then.
 */
package unnamed;

import android.view.View;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import cynetro.teacherapp.school.activity.MainActivity;

/**
 * Shows the teacher's state on the dashboard: the shimmering skeleton until data exists, then the
 * name, designation and photo; the refresh progress while a request runs; an error as a toast.
 */
public final class TeacherDataObserver implements Observer {
    public final MainActivity activity;

    public TeacherDataObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        TeacherDataState state = (TeacherDataState) value;
        ActivityMainBinding binding = activity.binding;
        // The skeleton's shimmerLayout field is used; SkeletonBinding holds the same root under
        // shimmer as well.
        ShimmerFrameLayout skeleton = binding.skeleton.shimmerLayout;
        if (state.data == null) {
            skeleton.setVisibility(View.VISIBLE);
            skeleton.startShimmer();
            // INVISIBLE rather than GONE keeps the content's layout space while the skeleton
            // shows.
            binding.contentContainer.setVisibility(View.INVISIBLE);
            binding.bottomNav.setVisibility(View.INVISIBLE);
        } else {
            binding.teacherNameText.setText(state.data.optString("name"));
            binding.teacherDesignationText.setText(state.data.optString("designation"));
            // A missing photo key gives Glide an empty string to load.
            Glide.with(activity).load(state.data.optString("photo")).into(binding.teacherImageView);
            skeleton.stopShimmer();
            skeleton.setVisibility(View.GONE);
            binding.contentContainer.setVisibility(View.VISIBLE);
            binding.bottomNav.setVisibility(View.VISIBLE);
        }
        binding.dashboardRefreshProgress.setVisibility(state.loading ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
        // progress shows.
        binding.dashboardRefreshButton.setVisibility(state.loading ? View.INVISIBLE : View.VISIBLE);
        if (state.error != null) {
            ToastHelper.show(activity, state.error);
        }
    }
}
