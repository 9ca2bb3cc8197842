package unnamed;

import android.content.SharedPreferences;

import cynetro.teacherapp.school.activity.AppUpdateActivity;

/**
 * Refreshes the update screen on the main thread whenever the stored update state changes.
 */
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
