package unnamed;

import android.app.Activity;

import cynetro.teacherapp.labbaikenglishschool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the school's server which app version runs on this device. On success the version is
 * stored as "last_updated_app_version", so the next start of the same version sends nothing.
 * The kind number is not used.
 */
public final class ConfigSyncTask implements Runnable, ResponseCallback {
    public final String version;
    public final String deviceId;
    public final Activity activity;
    public final ValueHolder prefs;

    public ConfigSyncTask(String version, String deviceId, Activity activity, ValueHolder prefs, int kind) {
        this.version = version;
        this.deviceId = deviceId;
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        try {
            body.put("app_version", version);
            body.put("device_id", deviceId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String url = activity.getString(R.string.website_url) + "/api/teacher/put/app-version.php";
        new NetworkTask(activity, 5).postJson(url, body, this);
    }

    @Override
    public void onSuccess(String response) {
        try {
            if (!new JSONObject(response).optBoolean("success")) {
                return;
            }
        } catch (JSONException e) {
            return;
        }
        prefs.preferences.edit()
                .putString("last_updated_app_version", version)
                .apply();
    }

    @Override
    public void onFailure(String reason) {
        // Not stored, so the next start of the app sends the version again.
    }
}
