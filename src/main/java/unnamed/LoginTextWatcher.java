/*
 * Clears the error on the phone or OTP input layout, chosen by field, as soon as that field's text
 * changes, so a validation or server error goes away once the user starts correcting it. The other
 * two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cynetro.teacherapp.school.activity.LoginActivity;

/** Typing in a sign-in field clears that field's error: 0 the phone number, 1 the OTP. */
public final class LoginTextWatcher implements TextWatcher {
    public final LoginActivity activity;
    public final int field;

    public LoginTextWatcher(LoginActivity activity, int field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Any field value other than 0 is treated as the OTP field.
        if (field == 0) {
            activity.views.phoneNumberLayout.setError(null);
        } else {
            activity.views.otpLayout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
