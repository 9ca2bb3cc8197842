package unnamed;

import android.app.Service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the answer of a request a service made (kind 8: the attendance submission), tells the user
 * the outcome and stops the service.
 */
public final class ServiceCallback implements ResponseCallback {
    public final int kind;
    public final Service service;

    public ServiceCallback(int kind, Service service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void onSuccess(String response) {
        String message;
        try {
            message = new JSONObject(response).optString("message", "Attendance submitted");
        } catch (JSONException e) {
            message = "Attendance submitted";
        }
        ToastHelper.show(service, message);
        service.stopSelf();
    }

    @Override
    public void onFailure(String reason) {
        ToastHelper.show(service, "Attendance not submitted: " + reason);
        service.stopSelf();
    }
}
