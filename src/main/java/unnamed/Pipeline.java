package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a server's answer on: a 2xx answer whose JSON says "success": true goes to onSuccess,
 * anything else to onFailure with the answer's "message" (or the status code). A media chunk's
 * pipeline is made with the source it reads from instead.
 */
public final class Pipeline {
    public final ReadSource source;

    public Pipeline() {
        this.source = null;
    }

    public Pipeline(ReadSource source) {
        this.source = source;
    }

    public final void handleResult(Result result, HomeWorkCallback callback) {
        String reason = "HTTP " + result.code;
        try {
            JSONObject json = new JSONObject(result.body);
            if (result.code >= 200 && result.code < 300 && json.optBoolean("success")) {
                callback.onSuccess(result.body);
                return;
            }
            reason = json.optString("message", reason);
        } catch (JSONException e) {
            // Not JSON: the status code is the reason.
        }
        callback.onFailure(reason);
    }
}
