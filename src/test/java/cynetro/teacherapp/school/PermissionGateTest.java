package cynetro.teacherapp.school;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cynetro.teacherapp.school.activity.LoginActivity;
import cynetro.teacherapp.school.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {

    @Test
    public void launcherIsSentToTheGateUntilGranted() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

        assertTrue(login.get().isFinishing());
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rowsButtonsAndContinue() {
        Application app = RuntimeEnvironment.getApplication();
        // As on a fresh install (Robolectric's package manager allows installs by default).
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity gate = controller.get();
        String uri = "package:" + app.getPackageName();

        assertEquals("Not allowed", gate.binding.notificationStatus.getText().toString());
        assertEquals("Not allowed", gate.binding.installStatus.getText().toString());
        assertEquals("Not allowed: reminders may arrive late", gate.binding.batteryStatus.getText().toString());
        assertFalse(gate.binding.btnContinue.isEnabled());

        gate.binding.btnNotification.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        gate.binding.btnUnknownSources.performClick();
        Intent install = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.getAction());
        assertEquals(uri, install.getDataString());
        gate.binding.btnBattery.performClick();
        Intent battery = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals(uri, battery.getDataString());

        // The permission answer refreshes the rows; installs alone still keep Continue off.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Allowed", gate.binding.notificationStatus.getText().toString());
        assertFalse(gate.binding.btnNotification.isEnabled());
        assertFalse(gate.binding.btnContinue.isEnabled());

        // Back from the settings screen with installs allowed.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();
        assertEquals("Allowed", gate.binding.installStatus.getText().toString());
        assertTrue(gate.binding.btnContinue.isEnabled());

        gate.binding.btnContinue.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void notificationsTurnedOffInSettingsKeepContinueOff() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();

        assertEquals("Not allowed", gate.binding.notificationStatus.getText().toString());
        assertFalse(gate.binding.btnContinue.isEnabled());
        // Asking again can't help: the button opens the app's notification settings.
        gate.binding.btnNotification.performClick();
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
