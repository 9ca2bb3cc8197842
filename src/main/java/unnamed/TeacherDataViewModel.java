/*
 * Loads data for the signed-in teacher and publishes it as TeacherDataState through a StateHolder.
 * refreshSession compares the stored credentials with the cached ones and resets all fetch state
 * when they change. fetchTeacherData then throttles requests, bumps version, publishes a loading
 * state and sends the request. Its callback carries the version and credentials from send time.
 * version also moves on a credential change and on invalidateVersion, so an older request's id
 * differs from the current version.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import cynetro.teacherapp.labbaikenglishschool.R;

import org.json.JSONObject;

public class TeacherDataViewModel extends BaseViewModel {
    /**
     * A completed fetch holds back non-forced fetches for 5 minutes.
     */
    private static final long REFRESH_INTERVAL_MS = 300000L;

    /**
     * A started request holds back non-forced fetches for 30 seconds.
     */
    private static final long RETRY_INTERVAL_MS = 30000L;

    public final StateHolder state = new StateHolder(new TeacherDataState(null, false, null));

    public final RequestHelperHolder requestHelper;

    public final ElapsedClock timeProvider;

    public String token = "";

    public String teacherId = "";

    public int version;

    public boolean loading;

    public boolean dataLoaded;

    public boolean hasFetched;

    public boolean hasRetried;

    public long lastFetchElapsed;

    public long lastRetryElapsed;

    public TeacherDataViewModel(Application application) {
        super(application);
        this.requestHelper = new RequestHelperHolder(13, new NetworkTask(application, 5));
        this.timeProvider = new ElapsedClock();
    }

    @Override
    public final void invalidateVersion() {
        this.version++;
    }

    public final boolean refreshSession() {
        Context context = this.application;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String currentToken = prefs.getString("token", "");
        String currentTeacherId = prefs.getString("teacher_id", "");
        // Any credential change, including a sign-out to empty values, resets the cached state and
        // publishes an empty state. The method returns true only when both values are non-empty.
        if (!token.equals(currentToken) || !teacherId.equals(currentTeacherId)) {
            version++;
            token = currentToken;
            teacherId = currentTeacherId;
            dataLoaded = false;
            hasRetried = false;
            hasFetched = false;
            loading = false;
            TeacherDataState initialState = new TeacherDataState(null, false, null);
            state.setValue(initialState);
        }
        return !token.isEmpty() && !teacherId.isEmpty();
    }

    public final void fetchTeacherData(boolean forceRefresh) {
        // Runs only with a full session and no request in flight; forceRefresh skips both time
        // checks below.
        if (refreshSession() && !loading) {
            long currentTime = SystemClock.elapsedRealtime();
            if (!forceRefresh && hasFetched) {
                long timeSinceLastFetch = currentTime - lastFetchElapsed;
                // For example, with lastFetchElapsed 1000 and now 200000, the gap of 199000 is
                // under 300000, so the call returns. A negative gap does not block.
                if (timeSinceLastFetch >= 0 && timeSinceLastFetch < REFRESH_INTERVAL_MS) {
                    return;
                }
            }
            if (!forceRefresh && hasRetried) {
                long timeSinceLastRetry = currentTime - lastRetryElapsed;
                if (timeSinceLastRetry >= 0 && timeSinceLastRetry < RETRY_INTERVAL_MS) {
                    return;
                }
            }
            int requestId = version + 1;
            version = requestId;
            String requestToken = this.token;
            String requestTeacherId = this.teacherId;
            loading = true;
            // Every started request stamps the retry time. A second non-forced call 10 seconds
            // later, a gap of 10000 under 30000, therefore returns early.
            hasRetried = true;
            lastRetryElapsed = currentTime;
            StateHolder stateHolder = this.state;
            JSONObject currentData = ((TeacherDataState) stateHolder.getValue()).data;
            // The loading state carries the data already held rather than dropping it.
            TeacherDataState loadingState = new TeacherDataState(currentData, true, null);
            stateHolder.setValue(loadingState);
            String websiteUrl = application.getString(R.string.website_url);
            String fetchUrl = websiteUrl + "/api/teacher/get/get-teacher-data.php";
            // The callback captures the request id and credentials as they were when the request
            // was sent.
            TeacherDataCallback callback =
                    new TeacherDataCallback(this, requestId, requestToken, requestTeacherId);
            requestHelper.helper.send(fetchUrl, callback);
        }
    }
}
