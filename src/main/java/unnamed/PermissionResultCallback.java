package unnamed;

import androidx.activity.result.ActivityResultCallback;

import cynetro.teacherapp.school.activity.PermissionActivity;

/** On a permission answer the gate's rows are read again, whatever the answer. */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final int kind;
    public final PermissionActivity activity;

    public PermissionResultCallback(int kind, PermissionActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        activity.refreshStatus();
    }
}
