/*
 * Tests the departure reminder chain. SessionStarter.start sets an alarm when a teacher is signed
 * in, and the alarm schedules the job with DepartureReminders.JOB_ID. DepartureReminderJobService
 * then asks the server about the teacher's departure and posts a notification if it is not marked.
 * runScheduledCheck drives one round through that chain. When signed out, no alarm is set and the
 * job reports that it has no work.
 */
package cynetro.teacherapp.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.SystemClock;

import cynetro.teacherapp.school.service.DepartureReminderJobService;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import unnamed.DepartureReminders;
import unnamed.SessionStarter;

@RunWith(RobolectricTestRunner.class)
public class DepartureReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        server.reset();
    }

    /**
     * JobParameters has no public constructor, so it is built by reflection with only the job id
     * filled in. The argument types must match the constructor of the Android version the tests
     * run on.
     */
    private static JobParameters params(int jobId) {
        return ReflectionHelpers.callConstructor(JobParameters.class, from(IBinder.class, null),
                from(String.class, null), from(int.class, jobId), from(PersistableBundle.class, null),
                from(Bundle.class, null), from(ClipData.class, null), from(int.class, 0),
                from(boolean.class, false), from(boolean.class, false), from(boolean.class, false),
                from(Uri[].class, null), from(String[].class, null), from(Network.class, null));
    }

    /** Lets the scheduled alarm come, fires it, and runs the job it scheduled until the job finishes. */
    private void runScheduledCheck() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Moves the clock forward to the alarm's trigger time, measured against elapsedRealtime,
        // so the alarm is due when it fires.
        ShadowSystemClock.advanceBy(Duration.ofMillis(alarm.triggerAtTime - SystemClock.elapsedRealtime()));
        alarms.fireAlarm(alarm);
        // Running the main looper delivers the alarm's work, and that work schedules the job
        // checked next.
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(DepartureReminders.JOB_ID);
        assertEquals(DepartureReminderJobService.class.getName(), job.getService().getClassName());
        DepartureReminderJobService service = Robolectric.setupService(DepartureReminderJobService.class);
        // onStartJob returning true means the check goes on in the background, so the test waits
        // until the service calls jobFinished.
        assertTrue(service.onStartJob(params(job.getId())));
        Waits.until(() -> shadowOf(service).getIsJobFinished());
    }

    @Test
    public void signedInChecksRemindUntilDepartureIsMarked() {
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putString("token", server.issueToken("T1")).putString("teacher_id", "T1").commit();
        SessionStarter.start(app);

        // No departure is marked for T1 yet, so the first check posts exactly one reminder.
        runScheduledCheck();
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("You have not marked your departure yet.",
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notifications.cancelAll();
        server.setSelfAttendance("T1", true, true);
        // This second check uses the next alarm, which the first round must have set, and finds
        // the departure marked, so nothing is posted.
        runScheduledCheck();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // One server request was made for each of the two checks.
        assertEquals(2, server.reminderRequestCount());
    }

    @Test
    public void signedOutNothingIsScheduledAndTheJobDoesNothing() {
        // With no token stored, starting the session sets no alarm.
        SessionStarter.start(app);
        assertNull(alarms.peekNextScheduledAlarm());

        DepartureReminderJobService service = Robolectric.setupService(DepartureReminderJobService.class);
        // Without a signed-in teacher the job returns false, sets no new alarm and makes no
        // request.
        assertFalse(service.onStartJob(params(DepartureReminders.JOB_ID)));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, server.reminderRequestCount());
    }
}
