/*
 * Holds the sign-in screen's views, all passed in by the caller. LoginClickListener and
 * LoginTextWatcher reach them through LoginActivity.views. They validate the inputs, put errors on
 * the two TextInputLayouts, and switch between phoneStepGroup and otpStepGroup, which are shown
 * one at a time as the two steps of the login.
 */
package unnamed;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** The views of layout/activity_login. */
public final class LoginBinding {
    public final LinearLayout root;
    public final TextView changeNumber;
    public final NestedScrollView loginScroll;
    public final ShapeableImageView logo;
    /**
     * The code field; its errors are shown on otpLayout, not on the field itself.
     */
    public final TextInputEditText otp;
    public final TextInputLayout otpLayout;
    public final TextView otpSentTo;
    public final LinearLayout otpStepGroup;
    /**
     * Its text is trimmed and must match 01 followed by nine digits before a code is requested.
     */
    public final TextInputEditText phoneNumber;
    public final TextInputLayout phoneNumberLayout;
    public final LinearLayout phoneStepGroup;
    public final Button sendOtpButton;
    public final ToolbarBinding toolbar;
    public final Button verifyOtpButton;

    /**
     * Unlike HomeWorkBinding, this binding does no lookup of its own, so whoever constructs it
     * must supply every view.
     */
    public LoginBinding(LinearLayout root, TextView changeNumber, NestedScrollView loginScroll,
                        ShapeableImageView logo, TextInputEditText otp, TextInputLayout otpLayout,
                        TextView otpSentTo, LinearLayout otpStepGroup, TextInputEditText phoneNumber,
                        TextInputLayout phoneNumberLayout, LinearLayout phoneStepGroup, Button sendOtpButton,
                        ToolbarBinding toolbar, Button verifyOtpButton) {
        this.root = root;
        this.changeNumber = changeNumber;
        this.loginScroll = loginScroll;
        this.logo = logo;
        this.otp = otp;
        this.otpLayout = otpLayout;
        this.otpSentTo = otpSentTo;
        this.otpStepGroup = otpStepGroup;
        this.phoneNumber = phoneNumber;
        this.phoneNumberLayout = phoneNumberLayout;
        this.phoneStepGroup = phoneStepGroup;
        this.sendOtpButton = sendOtpButton;
        this.toolbar = toolbar;
        this.verifyOtpButton = verifyOtpButton;
    }
}
