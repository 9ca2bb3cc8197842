package unnamed;

import org.json.JSONObject;

/**
 * What the dashboard shows of the teacher: the data (null until loaded), whether a request runs,
 * and the error of the last request (null when none).
 */
public final class TeacherDataState {
    public final JSONObject data;
    public final boolean loading;
    public final String error;

    public TeacherDataState(JSONObject data, boolean loading, String error) {
        this.data = data;
        this.loading = loading;
        this.error = error;
    }
}
