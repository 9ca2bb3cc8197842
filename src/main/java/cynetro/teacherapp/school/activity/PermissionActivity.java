/*
 * Shows three permission rows: notifications, installs from unknown sources, and exemption from
 * battery optimisation. Each row shows a status and an action button, and the rows are refreshed
 * on create and on every resume. Other activities call the static redirectIfNotReady to send the
 * user here when notifications or installs are not allowed. The Continue button is enabled under
 * exactly those two conditions, and the battery row is optional. The permission launcher is
 * created in the constructor, so it already exists when the click listeners run.
 */
package cynetro.teacherapp.school.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import cynetro.teacherapp.labbaikenglishschool.R;
import unnamed.ActivityPermissionBinding;
import unnamed.AppDefaults;
import unnamed.BaseActivity;
import unnamed.NotificationChecker;
import unnamed.PermissionChecker;
import unnamed.PermissionClickListener;
import unnamed.PermissionLauncher;
import unnamed.PermissionResultCallback;
import unnamed.ResultContract;
import unnamed.InsetsListener;
import unnamed.ToolbarBinding;
import unnamed.ViewLookup;
import unnamed.ViewInsets;
import unnamed.EdgeToEdgeSupport;

public class PermissionActivity extends BaseActivity {
    public ActivityPermissionBinding binding;
    public final PermissionLauncher permissionLauncher;

    /**
     * The launcher is registered at construction, before onCreate, because activity result
     * registrations must be made before the activity is started.
     */
    public PermissionActivity() {
        ResultContract contract = new ResultContract(3);
        permissionLauncher = registerLauncher(new PermissionResultCallback(1, this), contract);
    }

    /**
     * True only when notifications are enabled for the app and, on Android 13 (API 33) and later,
     * POST_NOTIFICATIONS is granted. Below API 33 that runtime permission does not exist, so only
     * the first check counts.
     */
    public static boolean areNotificationsAllowed(Context context) {
        return new NotificationChecker(context).manager.areNotificationsEnabled()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || PermissionChecker.check(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns false without redirecting in three cases: for this activity itself (which prevents a
     * loop), for an activity that is finishing or destroyed, or when both notifications and
     * installs are allowed. Battery optimisation is not checked here. Otherwise it opens this
     * screen in a cleared task, finishes the caller and returns true so the caller stops its own
     * setup.
     */
    public static boolean redirectIfNotReady(Activity activity) {
        if (activity instanceof PermissionActivity
                || activity.isFinishing()
                || activity.isDestroyed()
                || (areNotificationsAllowed(activity)
                && activity.getPackageManager().canRequestPackageInstalls())) {
            return false;
        }

        activity.startActivity(new Intent(activity, PermissionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppDefaults.apply();
        super.onCreate(savedInstanceState);
        EdgeToEdgeSupport.enable(this);
        View root = getLayoutInflater().inflate(R.layout.activity_permission, null, false);

        // A missing view is reported through InsetsListener.fail, and onCreate returns before
        // binding is set; refreshStatus then returns early because binding is null.
        TextView batteryStatus = (TextView) ViewLookup.findChildViewById(root, R.id.batteryStatus);
        if (batteryStatus == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.batteryStatus));
            return;
        }
        MaterialButton btnBattery = (MaterialButton) ViewLookup.findChildViewById(root, R.id.btnBattery);
        if (btnBattery == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.btnBattery));
            return;
        }
        MaterialButton btnContinue = (MaterialButton) ViewLookup.findChildViewById(root, R.id.btnContinue);
        if (btnContinue == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.btnContinue));
            return;
        }
        MaterialButton btnNotification = (MaterialButton) ViewLookup.findChildViewById(root, R.id.btnNotification);
        if (btnNotification == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.btnNotification));
            return;
        }
        MaterialButton btnUnknownSources =
                (MaterialButton) ViewLookup.findChildViewById(root, R.id.btnUnknownSources);
        if (btnUnknownSources == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.btnUnknownSources));
            return;
        }
        TextView continueHint = (TextView) ViewLookup.findChildViewById(root, R.id.continueHint);
        if (continueHint == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.continueHint));
            return;
        }
        TextView installStatus = (TextView) ViewLookup.findChildViewById(root, R.id.installStatus);
        if (installStatus == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.installStatus));
            return;
        }
        LinearLayout rootLayout = (LinearLayout) root;
        TextView notificationStatus = (TextView) ViewLookup.findChildViewById(root, R.id.notificationStatus);
        if (notificationStatus == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.notificationStatus));
            return;
        }
        View toolbarView = ViewLookup.findChildViewById(root, R.id.toolbar);
        if (toolbarView == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.toolbar));
            return;
        }
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);

        binding = new ActivityPermissionBinding(rootLayout, batteryStatus, btnBattery, btnContinue,
                btnNotification, btnUnknownSources, continueHint, installStatus, notificationStatus, toolbar);
        setContentView(rootLayout);
        InsetsListener insetsHandler = new InsetsListener(21);
        ViewInsets.setListener(binding.root, insetsHandler);

        binding.toolbar.title.setText(R.string.permissions_title);
        // INVISIBLE keeps the buttons' layout space, so the title stays where it normally sits.
        binding.toolbar.backButton.setVisibility(View.INVISIBLE);
        binding.toolbar.actionButton.setVisibility(View.INVISIBLE);

        binding.btnNotification.setOnClickListener(new PermissionClickListener(this, 0));
        binding.btnUnknownSources.setOnClickListener(new PermissionClickListener(this, 1));
        binding.btnBattery.setOnClickListener(new PermissionClickListener(this, 2));
        binding.btnContinue.setOnClickListener(new PermissionClickListener(this, 3));

        // Fills the rows once at creation; onResume repeats this.
        refreshStatus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshing on resume picks up changes the user made on the system settings screens
        // opened from the row buttons.
        refreshStatus();
    }

    /**
     * Tries the given intent first. If no activity handles it or the launch is blocked, it falls
     * back to this app's details page in system settings, and if that also fails it shows a long
     * toast.
     */
    public final void launchSafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException exception) {
            try {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(appPackageUri()));
            } catch (ActivityNotFoundException | SecurityException ignored) {
                Toast.makeText(this, R.string.permissions_settings_unavailable,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public final Uri appPackageUri() {
        // The "package:" scheme URI names this app as the data for the app details settings
        // screen.
        return Uri.parse("package:" + getPackageName());
    }

    /**
     * A granted permission disables the button and shows the allowed text on both the button and
     * the status. Otherwise the button shows actionText and the status shows not allowed in grey.
     */
    public final void updatePermissionRow(MaterialButton button, TextView status,
                                          boolean granted, int actionText) {
        button.setEnabled(!granted);
        button.setText(granted ? R.string.permissions_allowed : actionText);
        status.setText(granted ? R.string.permissions_allowed : R.string.permissions_not_allowed);
        status.setTextColor(getColor(granted ? R.color.green_700 : R.color.grey));
    }

    public final void refreshStatus() {
        if (binding == null) {
            return;
        }

        boolean notificationsAllowed = areNotificationsAllowed(this);
        boolean installAllowed =
                getPackageManager().canRequestPackageInstalls();
        PowerManager powerManager = getSystemService(PowerManager.class);
        // A missing PowerManager is treated as still restricted.
        boolean batteryUnrestricted = powerManager != null
                && powerManager.isIgnoringBatteryOptimizations(getPackageName());

        updatePermissionRow(binding.btnNotification, binding.notificationStatus,
                notificationsAllowed, R.string.permissions_allow_notifications);
        updatePermissionRow(binding.btnUnknownSources, binding.installStatus,
                installAllowed, R.string.permissions_allow_install);
        updatePermissionRow(binding.btnBattery, binding.batteryStatus,
                batteryUnrestricted, R.string.permissions_allow_battery);
        // Replaces the status text just set by updatePermissionRow with battery-specific wording;
        // the colour from updatePermissionRow stays.
        binding.batteryStatus.setText(batteryUnrestricted
                ? R.string.permissions_battery_allowed
                : R.string.permissions_battery_default);

        // Continue depends only on notifications and installs, the same two conditions
        // redirectIfNotReady checks, so the battery exemption never blocks the user.
        binding.btnContinue.setEnabled(notificationsAllowed && installAllowed);
        binding.continueHint.setText(notificationsAllowed && installAllowed
                ? R.string.permissions_ready
                : R.string.permissions_required_hint);
    }
}
