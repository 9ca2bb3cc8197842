package cynetro.teacherapp.school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import unnamed.NetworkTask;
import unnamed.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    @Test
    public void notAuthorisedAnswerEndsTheSessionAndOpensSignIn() throws Exception {
        StandInServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        prefs.edit().putString("token", "no-longer-valid").putString("teacher_id", "T1")
                .putString("phone_number", "01712345678").commit();
        String[] answer = new String[1];
        new NetworkTask(app, 5).send(app.getString(R.string.website_url) + "/api/teacher/get/get-teacher-data.php",
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        answer[0] = "success";
                    }

                    @Override
                    public void onFailure(String reason) {
                        answer[0] = reason;
                    }
                });
        Waits.until(() -> answer[0] != null);

        assertEquals("HTTP 401", answer[0]);
        assertEquals("", prefs.getString("token", null));
        assertEquals("", prefs.getString("teacher_id", null));
        assertEquals("", prefs.getString("phone_number", null));
        assertEquals("Session expired. Please sign in again.", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
    }
}
