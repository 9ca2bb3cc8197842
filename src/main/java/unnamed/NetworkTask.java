/*
 * Serves two roles, chosen by kind. As the request helper, send and postJson add the stored token
 * as a Bearer header and enqueue the call on a shared client with a 30-second call timeout. The
 * reply is read on OkHttp's thread and posted to the main looper: 2xx goes to onSuccess, and
 * anything else goes to onFailure as "HTTP <code>", with a 401 first running SwitchRunnable task
 * 0. As the reminder job's callback, it parses the check, notifies when the reminder is due and
 * the token is unchanged, then finishes the job and schedules the next one.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.LoginActivity;
import cynetro.teacherapp.school.service.DepartureReminderJobService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's request helper (kind 5): sends requests with the stored session token and hands the
 * answers to a ResponseCallback on the main thread; a "not authorised" answer ends the session
 * (SwitchRunnable task 0). Kind 23 is the OkHttp callback of DepartureReminderJobService's
 * reminder check.
 */
public final class NetworkTask implements Callback {
    private static final OkHttpClient CLIENT;
    /**
     * Every ResponseCallback runs through this handler on the main thread, whichever OkHttp thread
     * answered.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final String REMINDER_CHANNEL = "departure_reminder";
    private static final int REMINDER_NOTIFICATION = 3;

    static {
        var builder = new OkHttpClient.Builder();
        // callTimeout bounds the whole call, including connect, write and read; a reply slower
        // than 30 s fails through onFailure.
        builder.callTimeout(30L, TimeUnit.SECONDS);
        CLIENT = new OkHttpClient(builder);
    }

    public final int kind;
    public final Context context;
    /**
     * Set only for the reminder job (kind 23); the two-argument constructor leaves params and
     * authToken null.
     */
    public final JobParameters params;
    /**
     * The token the reminder check was sent with, compared against the stored token when the
     * answer arrives.
     */
    public final String authToken;

    public NetworkTask(Context context, int kind) {
        this(context, null, null, kind);
    }

    public NetworkTask(Context context, JobParameters params, String authToken, int kind) {
        this.kind = kind;
        this.context = context;
        this.params = params;
        this.authToken = authToken;
    }

    /** GET */
    public void send(String url, ResponseCallback callback) {
        enqueue(new Request.Builder().url(url), callback);
    }

    /** POST of a JSON body. */
    public void postJson(String url, JSONObject body, ResponseCallback callback) {
        enqueue(new Request.Builder().url(url).post(RequestBody.create(body.toString(), JSON)), callback);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private void enqueue(Request.Builder builder, ResponseCallback callback) {
        // The token is read for each request, so a token saved at sign-in applies to the next
        // call, and so does its removal at sign-out.
        builder.header("Authorization", "Bearer " + prefs().getString("token", ""));
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions carry no message; toString() then gives at least the exception
                // class.
                MAIN.post(() -> callback.onFailure(e.getMessage() == null ? e.toString() : e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body;
                // The body is read and the response closed here on OkHttp's thread, so only the
                // string passes to the main thread.
                try (response) {
                    body = response.body().string();
                }
                MAIN.post(() -> {
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(body);
                        return;
                    }
                    // Runs before the callback, so the session has already ended by the time the
                    // caller's onFailure runs.
                    if (code == 401) {
                        new SwitchRunnable(NetworkTask.this, new PrefsHolder(prefs().edit()),
                                new MessageSink(context), 0).run();
                    }
                    // Example: a 500 reply reaches the caller as "HTTP 500", and the body is not
                    // passed on.
                    callback.onFailure("HTTP " + code);
                });
            }
        });
    }

    // Kind 23: the reminder check's answer. The job is finished on the service's main handler.

    @Override
    public void onFailure(Call call, IOException e) {
        // Kind 23 only: context must be the DepartureReminderJobService, or this cast throws.
        DepartureReminderJobService service = (DepartureReminderJobService) context;
        service.mainHandler.post(() -> {
            // The call is removed from pendingCalls by job id before the job is finished.
            service.pendingCalls.remove(params.getJobId());
            // The job is retried later by JobScheduler.
            service.jobFinished(params, true);
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx reply or an unparsable body leaves remind false, so no notification is posted,
        // but the job still completes.
        boolean remind = false;
        String message = "";
        try (response) {
            if (response.isSuccessful()) {
                JSONObject answer = new JSONObject(response.body().string());
                remind = answer.optBoolean("success") && answer.optBoolean("remind");
                message = answer.optString("message");
            }
        } catch (JSONException e) {
            remind = false;
        }
        // Copied into effectively final locals so the lambda below can use them.
        boolean notify = remind;
        String text = message;
        DepartureReminderJobService service = (DepartureReminderJobService) context;
        service.mainHandler.post(() -> {
            service.pendingCalls.remove(params.getJobId());
            // No reminder once the teacher signed out (or in again) while the check ran.
            if (notify && authToken.equals(prefs().getString("token", ""))) showReminder(text);
            // false means no retry is requested, because the check ran; scheduleNext sets up the
            // following check instead.
            service.jobFinished(params, false);
            DepartureReminders.scheduleNext(service);
        });
    }

    private void showReminder(String text) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating a channel with an existing id keeps the user's settings for it, so this can run
        // before every notification.
        manager.createNotificationChannel(new NotificationChannel(REMINDER_CHANNEL, "Departure reminders",
                NotificationManager.IMPORTANCE_DEFAULT));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, REMINDER_CHANNEL);
        builder.setContentTitle("Departure reminder");
        builder.setContentText(text);
        builder.setSmallIcon(R.drawable.school_logo);
        // Tapping the notification opens LoginActivity; FLAG_IMMUTABLE is required for
        // PendingIntents on Android 12 and later.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, LoginActivity.class),
                PendingIntent.FLAG_IMMUTABLE));
        builder.setAutoCancel(true);
        // The notification id is fixed, so a new reminder replaces the previous one instead of
        // stacking.
        manager.notify(REMINDER_NOTIFICATION, builder.build());
    }
}
