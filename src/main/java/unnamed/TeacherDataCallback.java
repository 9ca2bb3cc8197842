/*
 * Each callback keeps the view model's version, token and teacher id as they were when its request
 * was sent. isCurrent compares them with the view model's present values before anything changes.
 * A current success publishes a fresh TeacherDataState and records when the fetch happened. A
 * failure, an unreadable body or success=false goes through publishError, which keeps the data
 * shown so far.
 */
package unnamed;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the answer of get-teacher-data for one request. An answer for an older request or for
 * another session is dropped; otherwise the data (or the error) is published with loading off.
 */
public final class TeacherDataCallback implements ResponseCallback {
    public final TeacherDataViewModel viewModel;
    public final int requestId;
    public final String token;
    public final String teacherId;

    public TeacherDataCallback(TeacherDataViewModel viewModel, int requestId, String token, String teacherId) {
        this.viewModel = viewModel;
        this.requestId = requestId;
        this.token = token;
        this.teacherId = teacherId;
    }

    /**
     * For example, an answer to a request sent at version 3 arrives after a refresh raised the
     * version to 4, so it is ignored. The same happens when the token or teacher id no longer
     * matches the view model's.
     */
    private boolean isCurrent() {
        return requestId == viewModel.version
                && token.equals(viewModel.token)
                && teacherId.equals(viewModel.teacherId);
    }

    @Override
    public void onSuccess(String response) {
        if (!isCurrent()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (!json.optBoolean("success")) {
                publishError(json.optString("message", "Could not load teacher data"));
                return;
            }
            JSONObject data = json.getJSONObject("data");
            // The view model's fields are set before setValue so they already agree with the state
            // being published.
            viewModel.loading = false;
            viewModel.hasFetched = true;
            // elapsedRealtime counts from boot and is not moved by wall-clock changes.
            viewModel.lastFetchElapsed = SystemClock.elapsedRealtime();
            // The new state has loading false and error null, which clears any earlier error.
            viewModel.state.setValue(new TeacherDataState(data, false, null));
        } catch (JSONException e) {
            publishError("Could not read teacher data");
        }
    }

    @Override
    public void onFailure(String reason) {
        if (!isCurrent()) {
            return;
        }
        publishError(reason);
    }

    /** The data shown so far stays. */
    private void publishError(String message) {
        viewModel.loading = false;
        // The state LiveData must already hold a TeacherDataState, since its data is read here.
        JSONObject currentData = ((TeacherDataState) viewModel.state.getValue()).data;
        viewModel.state.setValue(new TeacherDataState(currentData, false, message));
    }
}
