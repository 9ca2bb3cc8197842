/*
 * Runs the in-app update screen, whose state lives in the shared preferences held by UpdateStore:
 * a numeric state code, byte counts, the version name, an optional message and flags such as
 * required and auto_open. The state codes map to these strings in refreshUi: 1 downloading, 2
 * preparing, 3 ready, 4 installing, 5 download error and 6 complete. onCreate binds the views and
 * leaves at once when no target version is stored; otherwise it wires the buttons, back handling
 * and a preference listener, and may restart AppUpdateService. refreshUi redraws every view from
 * the preferences and is called on resume and when the install launcher returns. startUpdateAction
 * and handleUpdateConfirmation move the flow forward by opening settings, replaying a pending
 * install confirmation or starting the service.
 */
package cynetro.teacherapp.school.activity;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.service.AppUpdateService;

import unnamed.AppDefaults;
import unnamed.BaseActivity;
import unnamed.EdgeToEdgeSupport;
import unnamed.InsetsListener;
import unnamed.LaunchContract;
import unnamed.ProgressMath;
import unnamed.ResultLauncher;
import unnamed.UpdateBackCallback;
import unnamed.UpdatePreferenceListener;
import unnamed.UpdateStore;
import unnamed.UpdateViews;
import unnamed.ViewInsets;
import unnamed.ViewLookup;

/**
 * Screen that shows update progress and lets the user grant install permission, start or retry the
 * install, or leave when the update is not required.
 */
public class AppUpdateActivity extends BaseActivity {
    /**
     * Result code passed to every PendingIntent.send call here.
     */
    public static final int CONFIRMATION_SEND_CODE = 0;
    /**
     * Created in onCreate only after every view is bound, so it stays null if binding fails;
     * onDestroy, onResume and refreshUi check for that.
     */
    public UpdateStore updateStore;
    /**
     * Holds the bound views; assigned only when all eleven child views were found.
     */
    public UpdateViews binding;
    /**
     * Set by onResume and cleared by onPause, so refreshUi sends a pending install confirmation
     * only while the screen is in the foreground.
     */
    public boolean resumed;

    /**
     * Registered in onCreate once the store exists and unregistered in onDestroy, so it stays
     * attached for the activity's whole life.
     */
    public final UpdatePreferenceListener preferenceListener =
            new UpdatePreferenceListener(
                    this);
    /**
     * Registered in a field initializer, so registration happens while the activity is
     * constructed; whatever the result, the callback only redraws the screen through refreshUi.
     */
    public final ResultLauncher installLauncher =
            registerForResult(
                    result -> refreshUi(),
                    new LaunchContract(
                            4));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppDefaults.apply();
        super.onCreate(savedInstanceState);
        EdgeToEdgeSupport.enable(this);
        // Inflated with no parent, and the root must be a ScrollView because it is cast to one
        // below.
        View root = getLayoutInflater().inflate(R.layout.activity_app_update, null, false);
        // missingId always holds the id being looked up, so the failure at the end names the first
        // view that is missing; if updateLater is absent, the message names updateLater.
        int missingId = R.id.updateAction;
        MaterialButton actionButton = (MaterialButton) ViewLookup.findChildViewById(root, R.id.updateAction);
        if (actionButton != null) {
            missingId = R.id.updateBytes;
            TextView bytesText = (TextView) ViewLookup.findChildViewById(root, R.id.updateBytes);
            if (bytesText != null) {
                missingId = R.id.updateDownloadStep;
                TextView downloadStep = (TextView) ViewLookup.findChildViewById(root, R.id.updateDownloadStep);
                if (downloadStep != null) {
                    missingId = R.id.updateInstallStep;
                    TextView installStep = (TextView) ViewLookup.findChildViewById(root, R.id.updateInstallStep);
                    if (installStep != null) {
                        missingId = R.id.updateInstructions;
                        TextView instructionsText = (TextView) ViewLookup.findChildViewById(root,
                                R.id.updateInstructions);
                        if (instructionsText != null) {
                            missingId = R.id.updateLater;
                            MaterialButton laterButton = (MaterialButton) ViewLookup.findChildViewById(root,
                                    R.id.updateLater);
                            if (laterButton != null) {
                                missingId = R.id.updatePercent;
                                TextView percentText = (TextView) ViewLookup.findChildViewById(root,
                                        R.id.updatePercent);
                                if (percentText != null) {
                                    missingId = R.id.updatePrepareStep;
                                    TextView prepareStep = (TextView) ViewLookup.findChildViewById(root,
                                            R.id.updatePrepareStep);
                                    if (prepareStep != null) {
                                        missingId = R.id.updateProgress;
                                        LinearProgressIndicator progressIndicator =
                                                (LinearProgressIndicator) ViewLookup.findChildViewById(root,
                                                        R.id.updateProgress);
                                        if (progressIndicator != null) {
                                            ScrollView scrollRoot = (ScrollView) root;
                                            missingId = R.id.updateStatus;
                                            TextView statusText = (TextView) ViewLookup.findChildViewById(root,
                                                    R.id.updateStatus);
                                            if (statusText != null) {
                                                missingId = R.id.updateVersion;
                                                TextView versionText = (TextView) ViewLookup.findChildViewById(
                                                        root, R.id.updateVersion);
                                                if (versionText != null) {
                                                    // Reached only after all eleven child lookups
                                                    // succeeded.
                                                    UpdateViews views = new UpdateViews(0);
                                                    views.root = scrollRoot;
                                                    views.actionButton = actionButton;
                                                    views.bytesText = bytesText;
                                                    views.downloadStep = downloadStep;
                                                    views.installStep = installStep;
                                                    views.instructionsText = instructionsText;
                                                    views.laterButton = laterButton;
                                                    views.percentText = percentText;
                                                    views.prepareStep = prepareStep;
                                                    views.progressIndicator = progressIndicator;
                                                    views.statusText = statusText;
                                                    views.versionText = versionText;
                                                    binding = views;
                                                    setContentView(scrollRoot);
                                                    // Insets are handled on the root so that, with
                                                    // edge-to-edge enabled, content keeps clear of the
                                                    // system bars.
                                                    ViewInsets.setListener(binding.root,
                                                            new InsetsListener(5));
                                                    updateStore = new UpdateStore(this);
                                                    // A stored version of 0 means no update target is
                                                    // recorded, so the screen closes before any listener
                                                    // or click handler is attached.
                                                    if (updateStore.preferences
                                                            .getLong("version", 0) == 0) {
                                                        finish();
                                                        return;
                                                    }
                                                    binding.actionButton
                                                            .setOnClickListener(v -> startUpdateAction());
                                                    binding.laterButton
                                                            .setOnClickListener(v -> handleLeave());
                                                    // Back presses go to UpdateBackCallback, tied to
                                                    // this activity's lifecycle.
                                                    getBackDispatcher().addCallback(
                                                            this,
                                                            new UpdateBackCallback(
                                                                    this,
                                                                    0));
                                                    // Registered only after the early-finish check, so a
                                                    // screen that closes at once never listens for
                                                    // preference changes.
                                                    updateStore.preferences
                                                            .registerOnSharedPreferenceChangeListener(
                                                                    preferenceListener);
                                                    // Compares the installed version with the target:
                                                    // installed 42 and target 42 sets state 6 with an
                                                    // empty message, so the screen shows completion.
                                                    long currentVersion = updateStore.installedVersion();
                                                    long targetVersion = updateStore.preferences
                                                            .getLong("version", 0);
                                                    if (currentVersion >= targetVersion) updateStore.setState("", 6);
                                                    else if (updateStore.getState() == 1
                                                            || updateStore.getState() == 2) {
                                                        if (!AppUpdateService.updateRunning)
                                                            AppUpdateService.startUpdateService(this);
                                                    }
                                                    // Draws the screen before any confirmation is
                                                    // handled, so the views reflect the stored state
                                                    // first.
                                                    refreshUi();
                                                    // Skipped when the activity is recreated from saved
                                                    // state, so a confirmation carried by the first
                                                    // launch is not launched again.
                                                    if (savedInstanceState == null)
                                                        handleUpdateConfirmation(getIntent());
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of missingId becomes the
        // failure message.
        InsetsListener.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        // updateStore is null when view binding failed, and then no listener was registered.
        if (updateStore != null)
            updateStore.preferences
                    .unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, which is then checked for an install
        // confirmation.
        setIntent(intent);
        handleUpdateConfirmation(intent);
    }

    @Override
    public final void onPause() {
        // Cleared before super.onPause so refreshUi stops auto-opening the install confirmation as
        // soon as the screen starts to leave.
        resumed = false;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set before redrawing so the auto-open check in refreshUi sees the screen as resumed; the
        // null guard covers the case where onCreate failed to bind views.
        resumed = true;
        if (updateStore != null && binding != null)
            refreshUi();
    }


    /**
     * Handles the main button in priority order: missing install permission, then completion, then
     * a ready confirmation, then starting the service.
     */
    public final void startUpdateAction() {
        // Without permission to request package installs, and before completion, the user is sent
        // to the per-app unknown-sources settings page for this package.
        if (
                !getPackageManager().canRequestPackageInstalls()
                        &&
                        updateStore.getState() != 6
        ) {
            try {
                startActivity(
                        new Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
                        ).setData(
                                Uri.parse("package:" + getPackageName())
                        )
                );
            } catch (ActivityNotFoundException e) {
                // Some devices have no activity for this settings action, so a toast replaces the
                // crash.
                Toast.makeText(
                        this,
                        R.string.app_update_settings_error,
                        Toast.LENGTH_LONG
                ).show();
            }
        } else {
            // Once the update is complete, the button restarts the app at LoginActivity in a fresh
            // task and closes this screen.
            if (updateStore.getState() == 6) {
                startActivity(
                        new Intent(
                                this,
                                LoginActivity.class
                        ).addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                );
                finish();
            } else {
                // FLAG_NO_CREATE only looks up a confirmation that is already pending
                if (
                        updateStore.getState() == 3
                                &&
                                PendingIntent.getActivity(
                                        updateStore.context,
                                        updateStore.getSessionId(),
                                        updateStore.installIntent(),
                                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE
                                ) != null
                ) {
                    // The same lookup runs again to get the PendingIntent itself; if it has
                    // disappeared in between, the service is started to rebuild the confirmation.
                    PendingIntent confirmation = PendingIntent.getActivity(
                            updateStore.context,
                            updateStore.getSessionId(),
                            updateStore.installIntent(),
                            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE
                    );
                    if (confirmation == null) {
                        AppUpdateService.startUpdateService(this);
                        return;
                    }
                    try {
                        // Sends the stored install confirmation; the session id doubles as the
                        // PendingIntent request code, so it must match what the service used.
                        confirmation.send(
                                this,
                                CONFIRMATION_SEND_CODE,
                                null
                        );
                    } catch (PendingIntent.CanceledException e) {
                        // A cancelled PendingIntent leaves the state at 3 but shows the
                        // not-finished message, so the user can press install again.
                        updateStore.setState(
                                getString(
                                        R.string.app_update_not_finished
                                ),
                                3
                        );
                    }
                } else AppUpdateService.startUpdateService(this);
            }
        }
    }

    /**
     * Launches an install confirmation delivered as the update_confirmation extra, but only when
     * the state is 3 and update_session matches the stored session id; a missing session extra
     * reads as -1.
     */
    public final void handleUpdateConfirmation(Intent intent) {
        Intent confirmation = intent.getParcelableExtra("update_confirmation");
        // The extra is removed before the checks, so the same intent delivered again cannot start
        // a second launch.
        intent.removeExtra("update_confirmation");
        if (
                confirmation == null
                        ||
                        updateStore.getState() != 3
                        ||
                        intent.getIntExtra(
                                "update_session",
                                -1
                        ) != updateStore.getSessionId()
        ) return;
        // Clearing auto_open here stops refreshUi from also sending a confirmation for the same
        // session.
        if (
                updateStore.preferences
                        .getBoolean("auto_open", false)
        ) updateStore.preferences.edit().putBoolean("auto_open", false).apply();
        // State 4 is stored before launching, so the screen shows installing while the system
        // dialog is up.
        updateStore.setState(
                getString(R.string.app_update_install_hint),
                4
        );
        try {
            installLauncher.launch(confirmation);
        } catch (RuntimeException e) {
            updateStore.setState(
                    getString(R.string.app_update_install_error),
                    3
            );
        }
    }

    /**
     * Runs for the later button: after completion it acts like the main button, a required update
     * only shows a hint and keeps the screen, and an active download asks for confirmation before
     * closing.
     */
    public final void handleLeave() {
        if (updateStore.getState() == 6) startUpdateAction();
        else if (updateStore.preferences.getBoolean("required", false))
            Toast.makeText(this, R.string.app_update_required_hint, Toast.LENGTH_LONG).show();
        else if (updateStore.getState() == 1 || updateStore.getState() == 2) {
            // Theme 0 makes the dialog use the default alert dialog theme of this context.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this,
                    0
            );
            builder.setTitle(
                    R.string.app_update_leave_title
            );
            builder.setMessage(
                    R.string.app_update_leave_hint
            );
            // Stay has no handler, so it only dismisses the dialog; Later closes the screen while
            // the service may keep running.
            builder.setNegativeButton(
                    R.string.app_update_stay,
                    null
            ).setPositiveButton(
                    R.string.app_update_later,
                    (dialog, which) -> finish()
            ).show();
        } else finish();
    }

    /**
     * Redraws every view from the stored state; it returns early before binding, after a failed
     * setup, or while finishing.
     */
    public final void refreshUi() {
        if (
                binding == null
                        ||
                        updateStore == null
                        ||
                        isFinishing()
        ) return;
        int state = updateStore.getState();
        // States 1 and 2 count as active, which keeps the screen on and shows progress instead of
        // the buttons.
        boolean active = state == 1
                || state == 2;
        // needsPermission is never true once the update is complete, since no further install is
        // needed.
        boolean needsPermission = !getPackageManager().canRequestPackageInstalls()
                &&
                state != 6;
        if (active) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding.versionText.setText(
                getString(
                        R.string.app_update_version,
                        updateStore.preferences
                                .getString(
                                        "version_name",
                                        ""
                                )
                )
        );
        // The permission message wins over every inactive state; state 3 without permission shows
        // the permission text, and any unlisted state, such as 5, shows the error title.
        binding.statusText.setText(
                needsPermission && !active
                        ? R.string.app_update_permission
                        : state == 1
                        ? R.string.app_update_downloading
                        : state == 2
                        ? R.string.app_update_preparing
                        : state == 3
                        ? R.string.app_update_ready
                        : state == 4
                        ? R.string.app_update_installing
                        : state == 6
                        ? R.string.app_update_complete
                        : R.string.app_update_error_title
        );
        // A stored non-empty message overrides the default hint; without one, states 3 and 4 and
        // any unlisted state fall back to the install hint.
        binding.instructionsText.setText(
                needsPermission && !active
                        ? getString(
                        R.string.app_update_permission_hint
                ) : updateStore.preferences
                        .getString(
                                "message",
                                ""
                        )
                        .isEmpty()
                        ? getString(
                        state == 1
                                ? R.string.app_update_download_hint
                                : state == 2
                                ? R.string.app_update_preparing_hint
                                : state == 6
                                ? R.string.app_update_complete_hint
                                : state == 5
                                ? R.string.app_update_download_error
                                : R.string.app_update_install_hint
                ) : updateStore.preferences
                        .getString(
                                "message",
                                ""
                        )
        );
        // total defaults to -1 when unknown, and ProgressMath.percent can then return a negative
        // value, which the code below treats as unknown progress.
        long bytes = updateStore.preferences
                .getLong(
                        "bytes",
                        0
                );
        long total = updateStore.preferences
                .getLong(
                        "total",
                        -1
                );
        int progress = ProgressMath.percent(
                bytes,
                total
        );
        binding.percentText.setVisibility(
                active
                        ? View.VISIBLE
                        : View.GONE
        );
        // A negative percent shows text instead of a number, at the smaller size; a known percent
        // is capped at 99, so a result of 100 is shown as 99.
        binding.percentText.setText(
                progress < 0
                        ? getString(
                        state == 1
                                ? R.string.app_update_unknown_size
                                : R.string.app_update_preparing
                ) : getString(
                        R.string.app_update_percent,
                        Math.min(
                                99,
                                progress
                        )
                )
        );
        binding.percentText.setTextSize(progress < 0 ? 16 : 36);
        // The indicator is hidden while its mode and value change, then shown again only when
        // active.
        binding.progressIndicator.setVisibility(View.INVISIBLE);
        // Indeterminate only while active with unknown progress; otherwise it shows a determinate
        // value capped at 99.
        binding.progressIndicator.setIndeterminate(active && progress < 0);
        if (progress >= 0) binding.progressIndicator.setProgressCompat(Math.min(
                99,
                progress
        ), true);
        binding.progressIndicator.setVisibility(
                active
                        ? View.VISIBLE
                        : View.GONE
        );
        // Byte counts appear only while active and after some bytes arrived.
        binding.bytesText.setVisibility(
                active
                        &&
                        updateStore.preferences
                                .getLong(
                                        "bytes",
                                        0
                                )
                                > 0
                        ? View.VISIBLE
                        : View.GONE
        );
        // With a known total the text reads as downloaded and total sizes through app_update_size;
        // otherwise it shows the downloaded size alone.
        String size = Formatter.formatShortFileSize(
                this,
                updateStore.preferences
                        .getLong(
                                "bytes",
                                0
                        )
        );
        binding.bytesText.setText(
                updateStore.preferences
                        .getLong(
                                "total",
                                -1
                        )
                        > 0
                        ? getString(
                        R.string.app_update_size,
                        size,
                        Formatter.formatShortFileSize(
                                this,
                                updateStore.preferences
                                        .getLong(
                                                "total",
                                                -1
                                        )
                        )
                ) : size
        );
        binding.actionButton.setVisibility(
                active
                        ? View.GONE
                        : View.VISIBLE
        );
        // Label priority: the settings action when permission is missing, then open, retry,
        // install again, and install for the rest.
        binding.actionButton.setText(
                needsPermission
                        ? R.string.app_update_settings
                        : state == 6
                        ? R.string.app_update_open
                        : state == 5
                        ? R.string.app_update_retry
                        : state == 4
                        ? R.string.app_update_install_again
                        : R.string.app_update_install
        );
        // A required update hides the later button, so the screen cannot be dismissed from there.
        binding.laterButton.setVisibility(
                updateStore.preferences.getBoolean(
                        "required",
                        false
                )
                        ? View.GONE
                        : View.VISIBLE
        );
        // Step index: 0 download, 1 prepare, 2 install
        int activeStep = state == 1
                ? 0
                : state == 2
                ? 1
                : state == 5 && !updateStore.downloadFile().isFile()
                ? 0
                : 2;
        TextView[] steps =
                {
                        binding.downloadStep,
                        binding.prepareStep,
                        binding.installStep
                };
        // Steps up to the active one get the first text color and the active one gets the first
        // background; with activeStep 1, download and prepare share the reached color and only
        // prepare is highlighted.
        for (int index = 0; index < steps.length; index++) {
            steps[index].setTextColor(Color.parseColor(index <= activeStep ? "#0759A4" : "#728197"));
            steps[index].setBackgroundColor(Color.parseColor(index == activeStep ? "#E0EBFA" : "#F3F6FB"));
        }
        // Auto-opens the install confirmation only when all four conditions hold: resumed, ready,
        // permission granted, and the auto_open flag set.
        if (
                resumed
                        &&
                        state == 3
                        &&
                        getPackageManager().canRequestPackageInstalls()
                        &&
                        updateStore.preferences
                                .getBoolean(
                                        "auto_open",
                                        false
                                )
        ) {
            // The flag is cleared before sending, so a later refresh cannot fire the same
            // confirmation twice.
            updateStore.preferences.edit().putBoolean("auto_open", false).apply();
            PendingIntent confirmation = PendingIntent.getActivity(
                    updateStore.context,
                    updateStore.getSessionId(),
                    updateStore.installIntent(),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE
            );
            // No pending confirmation for this session means the service must rebuild it.
            if (confirmation == null) {
                AppUpdateService.startUpdateService(this);
                return;
            }
            try {
                confirmation.send(
                        this,
                        CONFIRMATION_SEND_CODE,
                        null
                );
            } catch (PendingIntent.CanceledException e) {
                // A cancelled confirmation keeps state 3 with the not-finished message, so the
                // main button can retry it.
                updateStore.setState(
                        getString(
                                R.string.app_update_not_finished
                        ),
                        3
                );
            }
        }
    }
}
