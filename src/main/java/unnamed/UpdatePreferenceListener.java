/*
 * Redraws the update screen on any change to its preferences by posting refreshUi through
 * runOnUiThread. The key is ignored, so every change leads to a full refresh.
 */
package unnamed;

import android.content.SharedPreferences;

import cynetro.teacherapp.school.activity.AppUpdateActivity;

public class UpdatePreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final AppUpdateActivity activity;

    public UpdatePreferenceListener(AppUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        activity.runOnUiThread(activity::refreshUi);
    }
}
