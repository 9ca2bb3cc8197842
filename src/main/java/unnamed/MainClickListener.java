package unnamed;

import android.content.Intent;
import android.view.View;

import cynetro.teacherapp.school.activity.HomeWorkActivity;
import cynetro.teacherapp.school.activity.MainActivity;

/**
 * The dashboard's buttons: 0 the menu button, which opens the homework messages; 1 the refresh
 * button, which fetches the teacher's data again even when it is recent.
 */
public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public MainClickListener(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            activity.startActivity(new Intent(activity, HomeWorkActivity.class));
        } else {
            activity.viewModel.fetchTeacherData(true);
        }
    }
}
