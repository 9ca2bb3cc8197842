package unnamed;

import androidx.activity.OnBackPressedCallback;

import cynetro.teacherapp.school.activity.AppUpdateActivity;

/**
 * Back on the update screen does what "later" does.
 */
public class UpdateBackCallback extends OnBackPressedCallback {
    private final AppUpdateActivity activity;

    public UpdateBackCallback(AppUpdateActivity activity, int kind) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.handleLeave();
    }
}
