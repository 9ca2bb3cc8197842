/*
 * Keeps one app update's state in the teacher_app_update preferences: version, name, download URL,
 * whether it is required, stage, message, and downloaded and total bytes. offer records a newer
 * announced version as READY, resets the counters and opens AppUpdateActivity. The other methods
 * read the stage, build the screen's intent and derive the download file from the stored version.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import cynetro.teacherapp.school.activity.AppUpdateActivity;

import java.io.File;

public class UpdateStore {
    public final Context context;
    public final SharedPreferences preferences;

    public UpdateStore(Context context) {
        // Keeping the application context means the store holds no activity.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("teacher_app_update", Context.MODE_PRIVATE);
    }

    public static void offer(Context context, long versionCode, String versionName, String apkUrl, boolean required) {
        UpdateStore store = new UpdateStore(context);
        // Nothing changes unless the announced code is strictly above the installed one. The same
        // newer version offered again still resets the stored stage, message and byte counters.
        if (versionCode <= store.installedVersion()) return;
        store.preferences.edit()
                .putLong("version", versionCode)
                .putString("version_name", versionName)
                .putString("url", apkUrl)
                .putBoolean("required", required)
                .putString("stage", UpdateStages.nameOf(3))
                .putString("message", "")
                .putLong("bytes", 0)
                .putLong("total", -1)
                .apply();
        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
        context.startActivity(new Intent(context, AppUpdateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public int getState() {
        try {
            // A missing stage reads as ERROR, and an unknown name also gives 5 through the catch.
            return UpdateStages.fromName(preferences.getString("stage", "ERROR"));
        } catch (IllegalArgumentException e) {
            return 5;
        }
    }

    public void setState(String message, int stage) {
        preferences.edit().putString("stage", UpdateStages.nameOf(stage)).putString("message", message).apply();
    }

    public int getSessionId() {
        // Gives -1 when no session has been stored.
        return preferences.getInt("session", -1);
    }

    public Intent installIntent() {
        return new Intent(context, AppUpdateActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public long installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public File downloadFile() {
        // For example, a stored version 42 gives files/updates/teacher-app-42.apk; with no version
        // stored, the name uses 0.
        return new File(new File(context.getFilesDir(), "updates"),
                "teacher-app-" + preferences.getLong("version", 0) + ".apk");
    }
}
