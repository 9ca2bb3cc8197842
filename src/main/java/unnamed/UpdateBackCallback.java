/*
 * Takes over back presses on the update screen. It is created enabled and sends each press to the
 * activity's handleLeave instead of the default finish.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import cynetro.teacherapp.school.activity.AppUpdateActivity;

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
