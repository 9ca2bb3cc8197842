/*
 * Handles the sign-in screen's buttons by kind and runs a two-step OTP login. Sending a code
 * checks the number locally and posts it through NetworkTask. On a success answer the number is
 * kept in LoginActivity.pendingNumber and the phone step is swapped for the code step. Verifying
 * posts that number with the code; on success it stores token, teacher_id and phone_number in the
 * app's private preferences and opens MainActivity. Each request disables its button until an
 * answer arrives, and a reply without success true shows the server's message, or a fallback, as a
 * field error.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.LoginActivity;
import cynetro.teacherapp.school.activity.MainActivity;

/**
 * The sign-in screen's buttons: 0 back, 1 send OTP, 2 change number, 3 verify OTP. The two
 * requests go to the school's web API; a good code stores the session and opens MainActivity.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int kind;

    public LoginClickListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0, 1 or 2 verifies the code.
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                sendOtp();
                return;
            case 2:
                showPhoneStep();
                return;
            default:
                verifyOtp();
                return;
        }
    }

    private static String textOf(EditText field) {
        // Trimmed so that spaces around a pasted number or code do not fail the patterns below.
        return field.getText().toString().trim();
    }

    /** An 11-digit Bangladeshi mobile number, starting with 01. */
    private void sendOtp() {
        LoginBinding views = activity.views;
        String number = textOf(views.phoneNumber);
        if (number.isEmpty()) {
            views.phoneNumberLayout.setError(activity.getString(R.string.login_phone_required));
            return;
        }
        // Example: 01234567890 passes (01 plus nine digits), while 1234567890, which has no
        // leading 0, fails with login_phone_invalid and no request is sent.
        if (!number.matches("01\\d{9}")) {
            views.phoneNumberLayout.setError(activity.getString(R.string.login_phone_invalid));
            return;
        }
        JSONObject body = new JSONObject();
        // put with a non-null key and a String value does not throw here; the catch exists only
        // for the checked exception.
        try {
            body.put("phone_number", number);
        } catch (JSONException ignored) {
        }
        // The button stays disabled until an answer comes back, so repeated taps cannot send
        // several codes at once.
        views.sendOtpButton.setEnabled(false);
        new NetworkTask(activity, 5).postJson(activity.getString(R.string.website_url)
                + "/api/teacher/auth/send-otp.php", body, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                views.sendOtpButton.setEnabled(true);
                // parse turns a non-JSON body into an empty object, so optBoolean returns false
                // and the reply counts as a failure.
                JSONObject answer = parse(response);
                if (!answer.optBoolean("success")) {
                    views.phoneNumberLayout.setError(messageOf(answer));
                    return;
                }
                // Saved for verifyOtp, which sends this number and not whatever the phone field
                // holds later.
                activity.pendingNumber = number;
                views.otpSentTo.setText(activity.getString(R.string.login_otp_sent_to, number));
                // Clears any code left over from an earlier attempt.
                views.otp.setText("");
                views.phoneStepGroup.setVisibility(View.GONE);
                views.otpStepGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String reason) {
                views.sendOtpButton.setEnabled(true);
                // Network errors and non-2xx replies arrive here with NetworkTask's reason text;
                // on a 401, NetworkTask has already ended the stored session.
                ToastHelper.show(activity, reason);
            }
        });
    }

    private void showPhoneStep() {
        LoginBinding views = activity.views;
        views.otp.setText("");
        // Changing the number clears the code and its error, but the phone field keeps its text so
        // it can be edited.
        views.otpLayout.setError(null);
        views.otpStepGroup.setVisibility(View.GONE);
        views.phoneStepGroup.setVisibility(View.VISIBLE);
    }

    /** A 6-digit code for pendingNumber. */
    private void verifyOtp() {
        LoginBinding views = activity.views;
        String code = textOf(views.otp);
        // Example: 123456 passes, while 12345 or 12a456 show login_otp_invalid and no request is
        // sent.
        if (!code.matches("\\d{6}")) {
            views.otpLayout.setError(activity.getString(R.string.login_otp_invalid));
            return;
        }
        // Set when sendOtp succeeded, which is the step that shows the code entry here.
        String number = activity.pendingNumber;
        JSONObject body = new JSONObject();
        try {
            body.put("phone_number", number);
            body.put("otp", code);
        } catch (JSONException ignored) {
        }
        views.verifyOtpButton.setEnabled(false);
        new NetworkTask(activity, 5).postJson(activity.getString(R.string.website_url)
                + "/api/teacher/auth/verify-otp.php", body, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                views.verifyOtpButton.setEnabled(true);
                JSONObject answer = parse(response);
                if (!answer.optBoolean("success")) {
                    views.otpLayout.setError(messageOf(answer));
                    return;
                }
                // apply() writes to disk in the background, but later reads in this process
                // already see the new token, and NetworkTask reads it for its Authorization
                // header.
                activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putString("token", answer.optString("token"))
                        .putString("teacher_id", answer.optString("teacher_id"))
                        .putString("phone_number", number)
                        .apply();
                activity.startActivity(new Intent(activity, MainActivity.class));
                // Finishing removes the sign-in screen, so Back from MainActivity does not return
                // to it.
                activity.finish();
            }

            @Override
            public void onFailure(String reason) {
                views.verifyOtpButton.setEnabled(true);
                ToastHelper.show(activity, reason);
            }
        });
    }

    /** A body that is not JSON reads as an empty answer, that is, a failure. */
    private static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private String messageOf(JSONObject answer) {
        String message = answer.optString("message");
        // An answer with no message, including one from an unparsable body, falls back to
        // login_request_failed.
        return message.isEmpty() ? activity.getString(R.string.login_request_failed) : message;
    }
}
