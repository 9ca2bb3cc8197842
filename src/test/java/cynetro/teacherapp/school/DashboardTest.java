/*
 * Tests MainActivity's dashboard and the TeacherDataViewModel behind it, with teacher T1 signed in
 * and notification and install permissions granted. The first test follows the lifecycle: a
 * shimmering skeleton while loading, a greeting chosen by the hour, teacher data replacing the
 * skeleton, a settings answer that opens the update screen, a single app-version sync and the
 * refresh button. The second test checks that a refused token is reported and the skeleton stays.
 * The third checks that each TeacherDataCallback carries a request version, token and teacher id,
 * and that the model ignores any answer whose three values do not match its own.
 */
package cynetro.teacherapp.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;

import cynetro.teacherapp.school.activity.AppUpdateActivity;
import cynetro.teacherapp.school.activity.MainActivity;

import java.time.LocalTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import unnamed.ActivityMainBinding;
import unnamed.TeacherDataCallback;
import unnamed.TeacherDataState;
import unnamed.TeacherDataViewModel;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private StandInServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void signInWithGrants() throws Exception {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        prefs.edit().putString("token", server.issueToken("T1")).putString("teacher_id", "T1").commit();
    }

    @Test
    public void dashboardGreetsLoadsRefreshesAndSyncsOnce() {
        // Only create and start run here, so the loading state can be checked before resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = controller.get();
        ActivityMainBinding b = activity.binding;
        ShimmerFrameLayout skeleton = (ShimmerFrameLayout) b.skeleton.shimmerLayout;
        assertEquals(View.VISIBLE, skeleton.getVisibility());
        assertTrue(skeleton.isShimmerStarted());
        assertEquals(View.INVISIBLE, b.contentContainer.getVisibility());

        controller.postCreate(null).resume().visible();
        // The expected greeting uses hours 5–11 for morning, 12–16 for afternoon, 17–20 for
        // evening and any other hour for night; for example, hour 16 gives afternoon and hour 21
        // gives night.
        int hour = LocalTime.now().getHour();
        String part = hour >= 5 && hour < 12 ? "morning" : hour >= 12 && hour < 17 ? "afternoon"
                : hour >= 17 && hour < 21 ? "evening" : "night";
        assertEquals("Good " + part + ", 👋", b.goodMorningText.getText().toString());
        Waits.until(() -> "Rahima Akter".contentEquals(b.teacherNameText.getText()));
        assertEquals("Assistant Teacher", b.teacherDesignationText.getText().toString());
        assertEquals(View.GONE, skeleton.getVisibility());
        assertFalse(skeleton.isShimmerStarted());
        assertEquals(View.VISIBLE, b.contentContainer.getVisibility());
        assertEquals(View.GONE, b.dashboardRefreshProgress.getVisibility());

        // Settings announce version 2 (installed: 1), so the update screen opens.
        Waits.until(() -> activity.settingsJson != null);
        assertEquals(AppUpdateActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The sync stores the installed version name "1.0" once the server has received it as
        // "app_version".
        Waits.until(() -> "1.0".equals(prefs.getString("last_updated_app_version", null)));
        assertTrue(server.appVersionSyncs().get(0).contains("\"app_version\":\"1.0\""));

        // While the refresh runs, the button is replaced by a progress indicator, which hides
        // again when the reload ends.
        b.dashboardRefreshButton.performClick();
        assertEquals(View.VISIBLE, b.dashboardRefreshProgress.getVisibility());
        assertEquals(View.INVISIBLE, b.dashboardRefreshButton.getVisibility());
        Waits.until(() -> b.dashboardRefreshProgress.getVisibility() == View.GONE);

        // Neither the next resume nor a new dashboard asks again.
        controller.pause().resume();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.until(() -> "Rahima Akter".contentEquals(second.binding.teacherNameText.getText()));
        // Across both dashboards and the extra resume, the server received exactly one settings
        // request and one version sync.
        assertEquals(1, server.settingsRequestCount());
        assertEquals(1, server.appVersionSyncCount());
    }

    @Test
    public void refusedTeacherDataIsTold() {
        // A token the server never issued should be answered with HTTP 401.
        prefs.edit().putString("token", "never-issued").putString("last_updated_app_version", "1.0").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings answer is awaited too, so no answer of this test lands in the next one.
        Waits.until(() -> ShadowToast.showedToast("HTTP 401") && activity.settingsJson != null);
        // With the data refused, the skeleton stays visible and the refresh button remains
        // available for another try.
        assertEquals(View.VISIBLE, ((View) activity.binding.skeleton.shimmerLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.binding.dashboardRefreshButton.getVisibility());
    }

    @Test
    public void answerOfAnOlderRequestOrAnotherSessionIsDropped() {
        // The model is built without an activity. After refreshSession, its version, token and
        // teacherId are the values a current callback must carry.
        TeacherDataViewModel vm = new TeacherDataViewModel(app);
        vm.refreshSession();
        String answer = "{\"success\":true,\"data\":{\"name\":\"Rahima Akter\"}}";
        // Each of these three callbacks differs in one value: an older version, another token, or
        // another teacher with a failure. None of them may set data, set an error or mark the data
        // as fetched.
        new TeacherDataCallback(vm, vm.version - 1, vm.token, vm.teacherId).onSuccess(answer);
        new TeacherDataCallback(vm, vm.version, "other-token", vm.teacherId).onSuccess(answer);
        new TeacherDataCallback(vm, vm.version, vm.token, "T2").onFailure("HTTP 500");
        TeacherDataState state = (TeacherDataState) vm.state.getValue();
        assertNull(state.data);
        assertNull(state.error);
        assertFalse(vm.hasFetched);

        // With all three values matching, the answer's data is stored and hasFetched becomes true.
        new TeacherDataCallback(vm, vm.version, vm.token, vm.teacherId).onSuccess(answer);
        assertEquals("Rahima Akter", ((TeacherDataState) vm.state.getValue()).data.optString("name"));
        assertTrue(vm.hasFetched);
    }
}
