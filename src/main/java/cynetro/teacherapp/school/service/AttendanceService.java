/*
 * Sends attendance data taken from the start intent to the school website while running in the
 * foreground. Each start reads the JSON string extra "attendance_data", posts a foreground
 * notification with fixed title and text, then parses the JSON and hands it to NetworkTask for a
 * POST to the attendance endpoint, with a ServiceCallback that is given this service. If parsing
 * fails, the service stops itself. With no extra, no request is made.
 */
package cynetro.teacherapp.school.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import cynetro.teacherapp.labbaikenglishschool.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkTask;
import unnamed.ServiceCallback;

public class AttendanceService extends Service {

    @Override
    public final IBinder onBind(Intent intent) { return null; }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String attendanceDataJson = intent.getStringExtra("attendance_data");

        String channelId = "AttendanceServiceChannel";
        String channelName = "Attendance Service Channel";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        // The channel is created before the notification that uses it. Repeating this on later
        // starts has no effect.
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) manager.createNotificationChannel(channel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle("\u0985\u09cd\u09af\u09be\u099f\u09c7\u09a8\u09a1\u09c7\u09a8\u09cd\u09b8 \u09aa\u09cd\u09b0\u09b8\u09c7\u09b8 \u09b9\u099a\u09cd\u099b\u09c7");
        notificationBuilder.setContentText("\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8...");
        notificationBuilder.setSmallIcon(R.drawable.school_logo);
        // Runs before any request, since a service started in the foreground must call
        // startForeground soon after it starts.
        startForeground(1, notificationBuilder.build());

        if(attendanceDataJson != null) {
            try {
                JSONObject jsonBody = new JSONObject(attendanceDataJson);
                String url = getString(R.string.website_url) + "/api/teacher/put/class/student-attendance-process.php";

                // The request runs through NetworkTask, so this method returns without waiting for
                // the POST to finish.
                new NetworkTask(getApplicationContext(), 5)
                        .postJson(url, jsonBody, new ServiceCallback(8, this));
            } catch (JSONException e) {
                // Only a JSON parse failure stops the service here.
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }
}
