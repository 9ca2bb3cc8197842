/*
 * Runs a two-step phone-number and OTP sign-in screen. onCreate applies app defaults and returns
 * early if PermissionActivity redirects. It then binds the layout and goes straight to
 * MainActivity when a saved login exists. With no network it shows a toast and an alert and stops
 * before wiring any input. Otherwise it shows the phone step, hides the OTP step, and attaches
 * click listeners and text watchers to the buttons and fields; onResume runs the permission check
 * again each time the screen returns.
 */
package cynetro.teacherapp.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cynetro.teacherapp.labbaikenglishschool.R;

import unnamed.ActivityInsetsListener;
import unnamed.ActivitySetup;
import unnamed.AppDefaults;
import unnamed.BaseActivity;
import unnamed.EdgeToEdgeSupport;
import unnamed.InsetsListener;
import unnamed.LoginBinding;
import unnamed.LoginClickListener;
import unnamed.LoginTextWatcher;
import unnamed.NetworkStatus;
import unnamed.ToolbarBinding;
import unnamed.ViewInsets;
import unnamed.ViewLookup;

public class LoginActivity extends BaseActivity {
    /**
     * Assigned only by bindViews once every required view is found; if a view is missing, onCreate
     * returns before anything reads it.
     */
    public LoginBinding views;
    /**
     * Built from this activity in onCreate and used there to read the saved login.
     */
    public ToolbarBinding toolbarBinding;
    public String pendingNumber;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it comes ahead of the permission check and layout
        // inflation.
        AppDefaults.apply();
        super.onCreate(savedInstanceState);
        // When the redirect happens, onCreate returns before any layout is inflated or set.
        if (PermissionActivity.redirectIfNotReady(this)) return;
        EdgeToEdgeSupport.enable(this);
        if (!bindViews(getLayoutInflater().inflate(R.layout.activity_login, null, false))) {
            return;
        }
        // Here the insets listener is attached before setContentView; the root view exists already
        // because bindViews has run.
        ActivityInsetsListener insetsListener = new ActivityInsetsListener(27, this);
        ViewInsets.setListener(this.views.root, insetsListener);
        setContentView(this.views.root);
        this.toolbarBinding = new ToolbarBinding(this);
        // A non-empty saved login skips sign-in; finish removes this screen, so Back from
        // MainActivity does not return here.
        if (!this.toolbarBinding.getSavedLogin().isEmpty()) {
            startActivity(
                    new Intent(this, MainActivity.class)
            );
            finish();
            return;
        }
        // When offline, onCreate returns before ActivitySetup.init and all listener wiring, so the
        // send and verify buttons have no click handlers for the life of this instance.
        if (!NetworkStatus.isConnected(this)) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            NetworkStatus.showAlert(this, "No internet connection" ,"Please check your internet connection and try again.");
            return;
        }

        ActivitySetup.init(this);
        this.views.toolbar.backButton.setOnClickListener(new LoginClickListener(this, 0));
        this.views.toolbar.actionButton.setVisibility(View.INVISIBLE);
        // The OTP group is GONE so that it takes no space until the phone step is done.
        this.views.phoneStepGroup.setVisibility(View.VISIBLE);
        this.views.otpStepGroup.setVisibility(View.GONE);
        this.views.logo.setImageResource(R.mipmap.ic_launcher);
        this.views.sendOtpButton.setOnClickListener(new LoginClickListener(this, 1));
        this.views.changeNumber.setOnClickListener(new LoginClickListener(this, 2));
        this.views.phoneNumber.addTextChangedListener(new LoginTextWatcher(this, 0));
        this.views.verifyOtpButton.setOnClickListener(new LoginClickListener(this, 3));
        this.views.otp.addTextChangedListener(new LoginTextWatcher(this, 1));
    }

    /** Looks up every view of the layout; reports the first one that is missing. */
    private boolean bindViews(View root) {
        // Views are looked up one by one; the first missing one stops binding and reports its
        // resource name.
        TextView changeNumber = (TextView) ViewLookup.findChildViewById(root, R.id.changeNumber);
        if (changeNumber == null) {
            return reportMissingView(root, R.id.changeNumber);
        }
        NestedScrollView loginScroll = (NestedScrollView) ViewLookup.findChildViewById(root, R.id.loginScroll);
        if (loginScroll == null) {
            return reportMissingView(root, R.id.loginScroll);
        }
        if ((TextView) ViewLookup.findChildViewById(root, R.id.loginSubtitle) == null) {
            return reportMissingView(root, R.id.loginSubtitle);
        }
        if ((TextView) ViewLookup.findChildViewById(root, R.id.loginTitle) == null) {
            return reportMissingView(root, R.id.loginTitle);
        }
        ShapeableImageView logo = (ShapeableImageView) ViewLookup.findChildViewById(root, R.id.logo);
        if (logo == null) {
            return reportMissingView(root, R.id.logo);
        }
        LinearLayout layout = (LinearLayout) root;
        TextInputEditText otp = (TextInputEditText) ViewLookup.findChildViewById(root, R.id.otp);
        if (otp == null) {
            return reportMissingView(root, R.id.otp);
        }
        TextInputLayout otpLayout = (TextInputLayout) ViewLookup.findChildViewById(root, R.id.otpLayout);
        if (otpLayout == null) {
            return reportMissingView(root, R.id.otpLayout);
        }
        TextView otpSentTo = (TextView) ViewLookup.findChildViewById(root, R.id.otpSentTo);
        if (otpSentTo == null) {
            return reportMissingView(root, R.id.otpSentTo);
        }
        LinearLayout otpStepGroup = (LinearLayout) ViewLookup.findChildViewById(root, R.id.otpStepGroup);
        if (otpStepGroup == null) {
            return reportMissingView(root, R.id.otpStepGroup);
        }
        TextInputEditText phoneNumber = (TextInputEditText) ViewLookup.findChildViewById(root, R.id.phoneNumber);
        if (phoneNumber == null) {
            return reportMissingView(root, R.id.phoneNumber);
        }
        TextInputLayout phoneNumberLayout = (TextInputLayout) ViewLookup.findChildViewById(root, R.id.phoneNumberLayout);
        if (phoneNumberLayout == null) {
            return reportMissingView(root, R.id.phoneNumberLayout);
        }
        LinearLayout phoneStepGroup = (LinearLayout) ViewLookup.findChildViewById(root, R.id.phoneStepGroup);
        if (phoneStepGroup == null) {
            return reportMissingView(root, R.id.phoneStepGroup);
        }
        if ((TextView) ViewLookup.findChildViewById(root, R.id.resendOtp) == null) {
            return reportMissingView(root, R.id.resendOtp);
        }
        Button sendOtpButton = (Button) ViewLookup.findChildViewById(root, R.id.sendOtpButton);
        if (sendOtpButton == null) {
            return reportMissingView(root, R.id.sendOtpButton);
        }
        View toolbarView = ViewLookup.findChildViewById(root, R.id.toolbar);
        if (toolbarView == null) {
            return reportMissingView(root, R.id.toolbar);
        }
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        Button verifyOtpButton = (Button) ViewLookup.findChildViewById(root, R.id.verifyOtpButton);
        if (verifyOtpButton == null) {
            return reportMissingView(root, R.id.verifyOtpButton);
        }
        // Arguments are positional and must stay in the order the LoginBinding constructor
        // declares them.
        this.views = new LoginBinding(layout, changeNumber, loginScroll, logo, otp, otpLayout, otpSentTo,
                otpStepGroup, phoneNumber, phoneNumberLayout, phoneStepGroup, sendOtpButton, toolbar,
                verifyOtpButton);
        return true;
    }

    private static boolean reportMissingView(View root, int id) {
        InsetsListener.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs each time the screen comes to the foreground, including right after onCreate; its
        // return value is ignored, because nothing else in this method follows.
        PermissionActivity.redirectIfNotReady(this);
    }
}
