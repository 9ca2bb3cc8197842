/*
 * Maps each permission-gate button to its action through PermissionActivity. The notification
 * button requests POST_NOTIFICATIONS or opens the app's notification settings. The install-source
 * and battery buttons open their system screens for this package through launchSafely. Continue
 * moves on to LoginActivity.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import cynetro.teacherapp.school.activity.LoginActivity;
import cynetro.teacherapp.school.activity.PermissionActivity;

/**
 * The gate's buttons: 0 notifications, 1 installs from this source, 2 battery optimisation,
 * 3 Continue.
 */
public final class PermissionClickListener implements View.OnClickListener {
    public final PermissionActivity activity;
    public final int kind;

    public PermissionClickListener(PermissionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any kind above 2 acts as Continue.
        switch (kind) {
            case 0:
                // The runtime permission is asked for while it is missing; once it is held (or
                // before Android 13) only the app's notification settings can turn them on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && PermissionChecker.check(activity, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    activity.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    activity.launchSafely(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                }
                return;
            case 1:
                // appPackageUri() points the settings screen at this app rather than at the list
                // of all apps.
                activity.launchSafely(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        activity.appPackageUri()));
                return;
            case 2:
                activity.launchSafely(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        activity.appPackageUri()));
                return;
            default:
                activity.startActivity(new Intent(activity, LoginActivity.class));
                // Finishing the gate means Back on the sign-in screen does not return here.
                activity.finish();
                return;
        }
    }
}
