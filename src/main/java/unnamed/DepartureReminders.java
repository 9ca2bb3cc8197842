package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import cynetro.teacherapp.school.receiver.DepartureReminderReceiver;
import cynetro.teacherapp.school.service.DepartureReminderJobService;

/**
 * Schedules the departure reminder checks: an alarm reaches DepartureReminderReceiver, which has
 * DepartureReminderJobService run through JobScheduler once a network is there.
 */
public final class DepartureReminders {
    public static final int JOB_ID = 23;
    public static final long INTERVAL_MS = 30 * 60 * 1000L;
    private static final String STORE = "departure_reminders";
    private static final String NEXT_CHECK = "next_check_elapsed";

    private DepartureReminders() {
    }

    /** Reminders are on while a teacher is signed in. */
    public static boolean isEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return !prefs.getString("token", "").isEmpty() && !prefs.getString("teacher_id", "").isEmpty();
    }

    /** A check is due once the time set by scheduleNext has come. */
    public static boolean shouldCheckNow(Context context) {
        long next = context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getLong(NEXT_CHECK, 0L);
        return SystemClock.elapsedRealtime() >= next;
    }

    /** Sets the alarm for the next check, or cancels it when reminders are off. */
    public static void scheduleNext(Context context) {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0,
                new Intent(context, DepartureReminderReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        SharedPreferences.Editor store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit();
        if (!isEnabled(context)) {
            alarms.cancel(alarm);
            store.remove(NEXT_CHECK).apply();
            return;
        }
        long next = SystemClock.elapsedRealtime() + INTERVAL_MS;
        store.putLong(NEXT_CHECK, next).apply();
        alarms.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, next, alarm);
    }

    /** The alarm has the check job run when a network is there. */
    public static void handleAlarm(Context context) {
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, DepartureReminderJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }
}
