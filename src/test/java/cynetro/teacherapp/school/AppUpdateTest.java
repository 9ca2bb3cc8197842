/*
 * Tests the in-app update flow under Robolectric. UpdateStore.offer decides whether to open
 * AppUpdateActivity, and the activity's action button starts AppUpdateService. The service
 * downloads and verifies an APK and commits a PackageInstaller session, and InstallReceiver turns
 * the installer's answer into a final state. The store's SharedPreferences are the state all of
 * these share, so tests write "version", "stage", "session" and "message" directly and read the
 * numeric state through getState. The helpers offer and createService each take the next started
 * activity or service from the shadow application, so they must be called in the order the app
 * starts them.
 */
package cynetro.teacherapp.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.AppUpdateActivity;
import cynetro.teacherapp.school.receiver.InstallReceiver;
import cynetro.teacherapp.school.service.AppUpdateService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import unnamed.UpdateStore;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private static final String APK_URL = "https://localhost:8443/downloads/teacher-app.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests write this store's preferences and expect the activity and service to react to
     * them, so the store is built on the same application the code under test runs in.
     */
    private final UpdateStore store = new UpdateStore(app);

    @Before
    public void setUp() throws Exception {
        // Each test begins with a reset server. Package installs are allowed so that
        // canRequestPackageInstalls does not stop the update path before the download.
        StandInServer.start().reset();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    /** The settings answer's version goes to the store, which opens the update screen. */
    private AppUpdateActivity offer(boolean required) {
        // Offers version code 2 with name "1.1". The shadow only records the startActivity call,
        // so the activity is built from that recorded intent, and setup() takes it through create,
        // start and resume.
        UpdateStore.offer(app, 2, "1.1", APK_URL, required);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(AppUpdateActivity.class, opened).setup().get();
    }

    private ServiceController<AppUpdateService> createService() {
        // The action button's click only records the start, so the service is rebuilt from that
        // intent and created without running onStartCommand; the test calls startCommand itself
        // when it wants the run to begin.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(AppUpdateService.class, started).create();
    }

    private Notification notification() {
        // Looks up the update notification by the id it is posted under; the result is null while
        // nothing is posted there.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4107);
    }

    @Test
    public void aVersionNotAboveTheInstalledOneOpensNothing() {
        // Version code 1 is not above the installed version, so nothing opens and no version is
        // stored, which leaves the default 0.
        UpdateStore.offer(app, 1, "1.0", APK_URL, true);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, store.preferences.getLong("version", 0));
        // A stage name the app does not know is shown as an error.
        store.preferences.edit().putString("stage", "PAUSED").commit();
        // buildNotification is static and is called here without any service instance, reading the
        // stage just written.
        assertEquals(app.getString(R.string.app_update_error_title), AppUpdateService.buildNotification(app)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void installDownloadsVerifiesCommitsAndTheInstallerResultCompletes() throws Exception {
        AppUpdateActivity activity = offer(false);
        // Before any click the screen shows the ready text and the offered version name.
        assertEquals(app.getString(R.string.app_update_ready), activity.binding.statusText.getText().toString());
        assertEquals(app.getString(R.string.app_update_version, "1.1"), activity.binding.versionText.getText().toString());

        activity.binding.actionButton.performClick();
        ServiceController<AppUpdateService> service = createService();
        // Progress as the download loop publishes it: percent and bytes on screen and in the notification.
        service.get().publishProgress(1, 300_000, 600_000);
        // The views change asynchronously after publishProgress, so the test polls until the
        // percent text becomes visible.
        Waits.until(() -> activity.binding.percentText.getVisibility() == View.VISIBLE);
        assertEquals("50%", activity.binding.percentText.getText().toString());
        assertEquals(app.getString(R.string.app_update_size, Formatter.formatShortFileSize(app, 300_000),
                Formatter.formatShortFileSize(app, 600_000)), activity.binding.bytesText.getText().toString());
        assertEquals(50, notification().extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(app.getString(R.string.app_update_downloading),
                notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Starts the run. The loop below gives up after 15000 ms so that a stuck run fails the
        // assertions instead of hanging the test.
        service.startCommand(0, 1);
        // Polled without running the main looper: Robolectric's installer answers a commit at once
        // with a result that has no status, which the receiver would take as a failure.
        long end = System.currentTimeMillis() + 15000;
        while ((store.getState() != 4 || AppUpdateService.updateRunning) && System.currentTimeMillis() < end)
            Thread.sleep(20);

        // Once the session is committed, the stored message says the app is waiting for the
        // installer.
        assertEquals(app.getString(R.string.app_update_waiting), store.preferences.getString("message", ""));
        PackageInstaller.SessionInfo session = app.getPackageManager().getPackageInstaller()
                .getSessionInfo(store.getSessionId());
        assertEquals(app.getPackageName(), session.getAppPackageName());
        // The downloaded file must have the same length as the APK named by the "standin.apk"
        // system property, which shows the whole file arrived.
        assertEquals(new File(System.getProperty("standin.apk")).length(), store.downloadFile().length());
        // The first recorded broadcast is the commit's callback. It must target InstallReceiver
        // and carry the committed session id under "update_session".
        Intent callback = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(InstallReceiver.class.getName(), callback.getComponent().getClassName());
        assertEquals(store.getSessionId(), callback.getIntExtra("update_session", -1));

        shadowOf(Looper.getMainLooper()).idle(); // that status-less result
        // The status-less result just delivered moves the state away from 4, so the state is put
        // back to 4 (waiting for the installer) before the receiver is tested.
        store.setState("", 4);

        // A result for another session is ignored; success for this one completes the update.
        new InstallReceiver().onReceive(app, result(store.getSessionId() + 1, PackageInstaller.STATUS_SUCCESS));
        // A session id one above the stored id does not match, so the state stays at 4.
        assertEquals(4, store.getState());
        new InstallReceiver().onReceive(app, result(store.getSessionId(), PackageInstaller.STATUS_SUCCESS));
        // State 6 is the completed update: the screen, the action button and the notification all
        // switch to their completion texts.
        Waits.until(() -> store.getState() == 6);
        assertEquals(app.getString(R.string.app_update_complete), activity.binding.statusText.getText().toString());
        assertEquals(app.getString(R.string.app_update_open), activity.binding.actionButton.getText().toString());
        assertEquals(app.getString(R.string.app_update_complete),
                notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aFailedInstallShowsItsMessageAndOffersInstallingAgain() {
        AppUpdateActivity activity = offer(false);
        // Stores session 41 without a real install, because the receiver only compares the
        // intent's session with the stored id.
        store.preferences.edit().putInt("session", 41).apply();
        store.setState("", 4);
        new InstallReceiver().onReceive(app, result(41, PackageInstaller.STATUS_FAILURE_STORAGE));
        // A storage failure leads to state 3, where the screen shows the storage message and
        // offers installing again.
        Waits.until(() -> store.getState() == 3);
        assertEquals(app.getString(R.string.app_update_storage_error),
                activity.binding.instructionsText.getText().toString());
        assertEquals(app.getString(R.string.app_update_install), activity.binding.actionButton.getText().toString());
    }

    /**
     * Builds an intent shaped like the installer's callback: the action is the package name plus
     * ".APP_UPDATE_RESULT", the session goes under "update_session", and the status goes under
     * PackageInstaller.EXTRA_STATUS.
     */
    private Intent result(int session, int status) {
        return new Intent(app.getPackageName() + ".APP_UPDATE_RESULT")
                .putExtra("update_session", session)
                .putExtra(PackageInstaller.EXTRA_STATUS, status);
    }

    @Test
    public void aWrongPackageOrAnOlderVersionIsRefusedWithItsMessage() throws Exception {
        AppUpdateActivity activity = offer(false);
        // Each case pairs a system property that names an APK file with the message its refusal
        // should show.
        String[][] cases = {
                {"standin.apk.wrong", app.getString(R.string.app_update_invalid_apk)},
                {"standin.apk.old", app.getString(R.string.app_update_outdated_apk)}};
        for (int i = 0; i < cases.length; i++) {
            String[] apk = cases[i];
            // An APK already in the update folder is verified again instead of downloaded. Each
            // case has its own version and so file name: Robolectric keeps a parsed archive per path.
            store.preferences.edit().putLong("version", 2 + i).apply();
            store.downloadFile().getParentFile().mkdirs();
            Files.copy(Paths.get(System.getProperty(apk[0])), store.downloadFile().toPath());
            activity.binding.actionButton.performClick();
            createService().startCommand(0, 1);
            Waits.until(() -> !AppUpdateService.updateRunning);
            // State 5 is a refusal. The screen shows the case's message, offers a retry, and the
            // refused file is deleted so the next attempt downloads again.
            assertEquals(5, store.getState());
            assertEquals(apk[1], activity.binding.instructionsText.getText().toString());
            assertEquals(app.getString(R.string.app_update_retry), activity.binding.actionButton.getText().toString());
            assertFalse(store.downloadFile().exists());
        }
    }

    @Test
    public void aStartDuringARunIsStoppedWithTheRun() throws Exception {
        store.downloadFile().getParentFile().mkdirs();
        // A wrong-package APK is already in place, so the run verifies it and ends without
        // downloading anything.
        Files.copy(Paths.get(System.getProperty("standin.apk.wrong")), store.downloadFile().toPath());
        // Built without an intent and only created, so both starts below are under the test's
        // control.
        ServiceController<AppUpdateService> service = Robolectric.buildService(AppUpdateService.class).create();
        // The run waits behind this task, so the second start comes while it is active.
        CountDownLatch hold = new CountDownLatch(1);
        service.get().executor.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Start ids 1 and 2 both arrive while the blocking task still holds the run back.
        service.startCommand(0, 1).startCommand(0, 2);
        hold.countDown();
        // The run must end by calling stopSelf with the latest start id, 2, so the second start
        // does not leave the service running.
        Waits.until(() -> shadowOf(service.get()).getStopSelfId() == 2);
    }

    @Test
    public void laterAsksFirstDuringADownloadAndARequiredUpdateCannotBeLeft() {
        AppUpdateActivity activity = offer(false);
        // State 1 is a download in progress, and the action button is hidden while it lasts.
        store.setState("", 1);
        Waits.until(() -> activity.binding.actionButton.getVisibility() == View.GONE);
        // During a download, Later opens a confirmation dialog instead of closing the screen.
        activity.binding.laterButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // A required offer hides Later. Back only shows the required-update hint as a toast, and
        // the screen stays open.
        AppUpdateActivity required = offer(true);
        assertEquals(View.GONE, required.binding.laterButton.getVisibility());
        required.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(app.getString(R.string.app_update_required_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(required.isFinishing());
    }
}
