package cynetro.teacherapp.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import cynetro.teacherapp.school.activity.LoginActivity;
import cynetro.teacherapp.school.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Application app;

    @Before
    public void grantsGiven() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @Test
    public void phoneNumberAndCodeSignInThenSecondStartSkipsIt() {
        StandInServer server = StandInServer.start();
        server.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.views.phoneNumber.setText("1712345678");
        login.views.sendOtpButton.performClick();
        assertEquals("Enter an 11-digit mobile number starting with 01",
                String.valueOf(login.views.phoneNumberLayout.getError()));
        login.views.phoneNumber.setText("01712345678");
        assertNull(login.views.phoneNumberLayout.getError());
        login.views.sendOtpButton.performClick();
        Waits.until(() -> login.views.otpStepGroup.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.views.phoneStepGroup.getVisibility());
        assertEquals("A 6-digit code was sent to 01712345678", login.views.otpSentTo.getText().toString());
        String code = server.lastOtp("01712345678");
        assertNotNull(code);

        login.views.otp.setText(code.equals("000000") ? "111111" : "000000");
        login.views.verifyOtpButton.performClick();
        Waits.until(() -> login.views.otpLayout.getError() != null);
        assertEquals("Invalid OTP", login.views.otpLayout.getError().toString());

        login.views.otp.setText(code);
        login.views.verifyOtpButton.performClick();
        Waits.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        assertNotEquals("", prefs.getString("token", ""));
        assertEquals("T1", prefs.getString("teacher_id", ""));
        assertEquals("01712345678", prefs.getString("phone_number", ""));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noConnectionShowsToastAndAlert() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please check your internet connection and try again.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Nothing is wired without a connection.
        login.views.sendOtpButton.performClick();
        assertNull(login.views.phoneNumberLayout.getError());
    }
}
