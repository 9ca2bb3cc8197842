/*
 * Reads the get-website-settings answer through the ValueHolder's context, which is cast to
 * MainActivity and so must be one. A successful answer is stored on that activity before its data
 * object is read, and the announced version then goes to UpdateStore.offer. Every other outcome is
 * only logged.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import cynetro.teacherapp.school.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the answer of get-website-settings: keeps it as MainActivity's settingsJson and offers the
 * version it announces to the update store. The kind number is not used.
 */
public final class SettingsCallback implements ResponseCallback {
    public final ValueHolder prefs;

    public SettingsCallback(int kind, ValueHolder prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onSuccess(String response) {
        Context context = prefs.context;
        try {
            JSONObject json = new JSONObject(response);
            // optBoolean treats a missing or non-boolean success as false.
            if (!json.optBoolean("success")) {
                Log.w("Settings", "Settings not loaded: " + json.optString("message"));
                return;
            }
            ((MainActivity) context).settingsJson = json;
            // settingsJson is already set if a missing data object or key throws here. The catch
            // only logs, so in that case no update is offered.
            JSONObject data = json.getJSONObject("data");
            UpdateStore.offer(context, data.getLong("app_version_code"),
                    data.getString("app_version_name"), data.getString("apk_url"),
                    data.getBoolean("update_required"));
        } catch (JSONException e) {
            Log.w("Settings", "Unreadable settings answer", e);
        }
    }

    @Override
    public void onFailure(String reason) {
        Log.w("Settings", "Settings not loaded: " + reason);
    }
}
