package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import cynetro.teacherapp.school.activity.AppUpdateActivity;

import java.io.File;

/**
 * The app update's state, kept in the preferences "teacher_app_update": "stage" (a name from
 * UpdateStages), "message", "bytes", "total", "version", "version_name", "url", "required",
 * "auto_open" and "session".
 */
public class UpdateStore {
    public final Context context;
    public final SharedPreferences preferences;

    public UpdateStore(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("teacher_app_update", Context.MODE_PRIVATE);
    }

    /**
     * Stores a version newer than the installed one as ready to install and opens the update
     * screen. An older or equal version is ignored.
     */
    public static void offer(Context context, long versionCode, String versionName, String apkUrl, boolean required) {
        UpdateStore store = new UpdateStore(context);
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
        context.startActivity(new Intent(context, AppUpdateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The stored stage as a number; an unknown name counts as the error stage.
     */
    public int getState() {
        try {
            return UpdateStages.fromName(preferences.getString("stage", "ERROR"));
        } catch (IllegalArgumentException e) {
            return 5;
        }
    }

    public void setState(String message, int stage) {
        preferences.edit()
                .putString("stage", UpdateStages.nameOf(stage))
                .putString("message", message)
                .apply();
    }

    /**
     * The installer session of the current run, -1 when none.
     */
    public int getSessionId() {
        return preferences.getInt("session", -1);
    }

    /**
     * Opens the update screen, reusing the one already on top.
     */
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

    /**
     * The APK of the stored version, in the app's update folder.
     */
    public File downloadFile() {
        return new File(new File(context.getFilesDir(), "updates"),
                "teacher-app-" + preferences.getLong("version", 0) + ".apk");
    }
}
