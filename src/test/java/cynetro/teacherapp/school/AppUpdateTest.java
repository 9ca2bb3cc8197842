package cynetro.teacherapp.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.AppUpdateActivity;
import cynetro.teacherapp.school.receiver.InstallReceiver;
import cynetro.teacherapp.school.service.AppUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import unnamed.UpdateStore;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private static final String APK_URL = "https://localhost:8443/downloads/teacher-app.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private final UpdateStore store = new UpdateStore(app);

    @Before
    public void setUp() throws Exception {
        StandInServer.start().reset();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @Test
    public void probe() throws Exception {
        System.out.println("installed " + store.installedVersion());
        for (String p : new String[]{"standin.apk", "standin.apk.wrong", "standin.apk.old"}) {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageArchiveInfo(System.getProperty(p), 0);
            System.out.println(p + " -> " + (info == null ? null : info.packageName + " " + info.getLongVersionCode()));
        }
        UpdateStore.offer(app, 2, "1.1", APK_URL, false);
        Intent opened = shadowOf(app).getNextStartedActivity();
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class, opened).setup().get();
        System.out.println("status " + activity.binding.statusText.getText() + " / " + activity.binding.instructionsText.getText());
        activity.binding.actionButton.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("service " + started);
        AppUpdateService service = Robolectric.buildService(AppUpdateService.class, started).create().startCommand(0, 1).get();
        Waits.until(() -> store.getState() >= 4);
        Waits.until(() -> !AppUpdateService.updateRunning);
        System.out.println("state " + store.getState() + " " + store.preferences.getAll());
        System.out.println("status " + activity.binding.statusText.getText() + " / " + activity.binding.instructionsText.getText());
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        System.out.println("sessions " + installer.getAllSessions().size() + " " + store.getSessionId());
        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        System.out.println("notes " + shadowOf(nm).getAllNotifications());
        System.out.println("broadcasts " + shadowOf(app).getBroadcastIntents());
    }
}
