/*
 * Runs the teacher dashboard screen. onCreate first sends the user to PermissionActivity if
 * required permissions are missing. It then checks that every required view exists and builds the
 * binding, sends the user to LoginActivity when no session is stored, and otherwise gets the view
 * model, wires two buttons and observes its state. onResume repeats the permission and login
 * checks and sets a greeting by hour. On the first online resume for a view model it starts the
 * session, a config sync and a throttled settings request, then asks the view model for teacher
 * data. A null viewModel marks an onCreate that stopped early, and the later callbacks check for
 * it.
 */
package cynetro.teacherapp.school.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.imageview.ShapeableImageView;

import java.time.LocalTime;

import org.json.JSONObject;

import cynetro.teacherapp.labbaikenglishschool.R;
import unnamed.ActivityMainBinding;
import unnamed.NetworkTask;
import unnamed.AppDefaults;
import unnamed.AppInfo;
import unnamed.BaseActivity;
import unnamed.ConfigSyncTask;
import unnamed.DashboardAdapter;
import unnamed.LoadingDialog;
import unnamed.MainClickListener;
import unnamed.SessionStarter;
import unnamed.SettingsCallback;
import unnamed.SkeletonBinding;
import unnamed.TeacherDataObserver;
import unnamed.TeacherDataViewModel;
import unnamed.InsetsListener;
import unnamed.ValueHolder;
import unnamed.ViewLookup;
import unnamed.ViewInsets;
import unnamed.ViewModelStoreProvider;
import unnamed.EdgeToEdgeSupport;

public class MainActivity extends BaseActivity {

    public ActivityMainBinding binding;
    public TeacherDataViewModel viewModel;
    public JSONObject settingsJson;

    public String pendingMessage;
    public DashboardAdapter adapter;
    public LoadingDialog loadingDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so whatever it sets is already in place while the base
        // activity initialises.
        AppDefaults.apply();
        super.onCreate(savedInstanceState);

        // If notifications or package installs are not allowed, this starts PermissionActivity and
        // finishes this activity. Returning here leaves binding and viewModel null, which onResume
        // and onStop check for.
        if (PermissionActivity.redirectIfNotReady(this))
            return;

        EdgeToEdgeSupport.enable(this);
        // The layout is inflated without a parent, so root is the layout's own top view, later
        // cast to RelativeLayout.
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);

        // ── View lookups ──────────────────────────────────────────────────
        BottomNavigationView bottomNav =
                (BottomNavigationView) ViewLookup.findChildViewById(root, R.id.bottomNav);
        // Every lookup follows the same rule: a missing view is reported by resource name through
        // InsetsListener.fail, and onCreate returns before setContentView, leaving binding null.
        if (bottomNav == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.bottomNav));
            return;
        }
        RelativeLayout contentContainer =
                (RelativeLayout) ViewLookup.findChildViewById(root, R.id.contentContainer);
        if (contentContainer == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.contentContainer));
            return;
        }
        ImageButton refreshButton =
                (ImageButton) ViewLookup.findChildViewById(root, R.id.dashboardRefreshButton);
        if (refreshButton == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.dashboardRefreshButton));
            return;
        }
        ProgressBar refreshProgress =
                (ProgressBar) ViewLookup.findChildViewById(root, R.id.dashboardRefreshProgress);
        if (refreshProgress == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.dashboardRefreshProgress));
            return;
        }
        TextView greetingText = (TextView) ViewLookup.findChildViewById(root, R.id.goodMorningText);
        if (greetingText == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.goodMorningText));
            return;
        }
        RelativeLayout rootLayout = (RelativeLayout) root;
        ImageButton menuButton = (ImageButton) ViewLookup.findChildViewById(root, R.id.menuButton);
        if (menuButton == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.menuButton));
            return;
        }
        // notificationButton is only checked for presence and is not kept in the binding.
        if ((ImageButton) ViewLookup.findChildViewById(root, R.id.notificationButton) == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.notificationButton));
            return;
        }
        View skeletonView = ViewLookup.findChildViewById(root, R.id.skeletonLayout);
        if (skeletonView == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.skeletonLayout));
            return;
        }
        // The cast assumes the skeleton layout's root is a ShimmerFrameLayout.
        ShimmerFrameLayout skeletonShimmer = (ShimmerFrameLayout) skeletonView;
        View skeletonBottomNav = ViewLookup.findChildViewById(skeletonView, R.id.skeletonBottomNav);
        if (skeletonBottomNav == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + skeletonView.getResources().getResourceName(R.id.skeletonBottomNav));
            return;
        }
        View skeletonTeacherImage = ViewLookup.findChildViewById(skeletonView, R.id.skeletonTeacherImageView);
        if (skeletonTeacherImage == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + skeletonView.getResources().getResourceName(R.id.skeletonTeacherImageView));
            return;
        }
        if ((RelativeLayout) ViewLookup.findChildViewById(skeletonView, R.id.skeletonTeacherInfoContainer) == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + skeletonView.getResources().getResourceName(R.id.skeletonTeacherInfoContainer));
            return;
        }
        // The same shimmer view fills both of the first two slots, so the skeleton binding's
        // shimmer references used in onResume and onStop point at one view.
        SkeletonBinding skeleton = new SkeletonBinding(skeletonShimmer, skeletonShimmer, skeletonBottomNav,
                skeletonTeacherImage, 14, false);
        TextView designationText = (TextView) ViewLookup.findChildViewById(root, R.id.teacherDesignationText);
        if (designationText == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.teacherDesignationText));
            return;
        }
        ShapeableImageView teacherImage =
                (ShapeableImageView) ViewLookup.findChildViewById(root, R.id.teacherImageView);
        if (teacherImage == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.teacherImageView));
            return;
        }
        RelativeLayout teacherInfoContainer =
                (RelativeLayout) ViewLookup.findChildViewById(root, R.id.teacherInfoContainer);
        if (teacherInfoContainer == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.teacherInfoContainer));
            return;
        }
        TextView teacherNameText = (TextView) ViewLookup.findChildViewById(root, R.id.teacherNameText);
        if (teacherNameText == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.teacherNameText));
            return;
        }
        if ((RelativeLayout) ViewLookup.findChildViewById(root, R.id.toolbarContainer) == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.toolbarContainer));
            return;
        }
        ViewPager2 viewPager = (ViewPager2) ViewLookup.findChildViewById(root, R.id.viewPager2);
        if (viewPager == null) {
            InsetsListener.fail("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.viewPager2));
            return;
        }

        binding = new ActivityMainBinding(rootLayout, bottomNav, contentContainer, refreshButton,
                refreshProgress, greetingText, menuButton, skeleton, designationText, teacherImage,
                teacherInfoContainer, teacherNameText, viewPager);
        setContentView(rootLayout);
        InsetsListener insetsHandler = new InsetsListener(11);
        ViewInsets.setListener(binding.root, insetsHandler);

        // The login check runs after setContentView. With no stored session it opens LoginActivity
        // in a cleared task, and viewModel stays null, so onResume does nothing more.
        if (!isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        }

        // The view model is obtained only once a login is confirmed.
        viewModel = new ViewModelStoreProvider(this).get(TeacherDataViewModel.class);

        // ── Button listeners ──────────────────────────────────────────────
        binding.menuButton.setOnClickListener(new MainClickListener(this, 0));

        binding.dashboardRefreshButton.setOnClickListener(new MainClickListener(this, 1));

        // ── Observers ──────────────────────────────────────────────────────

        viewModel.state.observe(this, new TeacherDataObserver(this));

    }


    @Override
    public final void onDestroy() {
        // loadingDialog is null unless a dialog was created, so it is dismissed only when present.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public final void onResume() {
        super.onResume();

        // The permission check is repeated on every resume, since permissions can be changed in
        // system settings while this screen is in the background.
        if (isFinishing() ||
                PermissionActivity.redirectIfNotReady(this)) {
            return;
        }

        // A null viewModel means onCreate returned early (permission redirect, missing view or no
        // login), so nothing below is set up.
        if (viewModel == null) return;

        if (!isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        }

        LocalTime now = LocalTime.now();
        int hour = now.getHour();
        String greeting;

        // Hours 5–11 give morning, 12–16 afternoon, 17–20 evening, and 21–23 and 0–4 night. For
        // example, 16:59 has hour 16 and reads afternoon, while 21:00 reads night.
        if (hour >= 5 && hour < 12) {
            greeting = "Good morning, 👋";
        } else if (hour >= 12 && hour < 17) {
            greeting = "Good afternoon, 👋";
        } else if (hour >= 17 && hour < 21) {
            greeting = "Good evening, 👋";
        } else {
            greeting = "Good night, 👋";
        }
        binding.goodMorningText.setText(greeting);


        // Startup work runs at most once per view model. dataLoaded is set before anything else,
        // so later resumes skip this block. When offline, refreshSession is not called at all
        // because of short-circuit evaluation.
        if (AppInfo.isOnline(this) && viewModel.refreshSession() && !viewModel.dataLoaded) {
            viewModel.dataLoaded = true;

            SessionStarter.start(this);

            ValueHolder prefs = new ValueHolder(this);
            String currentAppVersion = AppInfo.getVersionName(this);
            // A version that was never saved reads as the empty string.
            String savedAppVersion = prefs.preferences.getString("last_updated_app_version", "");

            String androidId =
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // The sync runs on a background thread only when the current version name is known and
            // differs from the saved one, or none was saved yet.
            if (!currentAppVersion.isEmpty() && (savedAppVersion.isEmpty() || !savedAppVersion.equals(currentAppVersion))) {
                new Thread(new ConfigSyncTask(currentAppVersion, androidId, this, prefs, 2)).start();
            }

            SharedPreferences sp = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // Check last API call time
            long lastCallTime = sp.getLong("last_api_call", 0);
            long currentTime = System.currentTimeMillis();
            // Minutes since the last settings request, using integer division. With no stored
            // time, lastCallTime is 0, so the result is the number of minutes since the epoch,
            // which is far above 11 and still fits in an int.
            int diff = Math.toIntExact((((currentTime - lastCallTime) / (1000 * 60))));

            if (diff < 0) {
                // A clock moved backwards counts as zero minutes, so no request is made.
                diff = 0; // edge case: time went backwards
            }

            // At least 12 whole minutes must have passed. For example, 11 minutes 59 seconds gives
            // 11, and the request is skipped.
            if (diff > 11) {
                // Save last call time
                editor.putLong("last_api_call", currentTime);
                // The new time is saved synchronously before the request is sent, so even a failed
                // request starts a new wait.
                editor.commit();

                ValueHolder appPreferences = new ValueHolder(this);
                String api = getString(R.string.website_url) + "/api/admin/get/website/get-website-settings.php";
                NetworkTask request = new NetworkTask(this, 5);
                request.send(api, new SettingsCallback(12, appPreferences));
            }

        }

        // Runs on every resume that passes the checks above, whether or not the startup block ran.
        viewModel.fetchTeacherData(false);


        ShimmerFrameLayout shimmer = binding.skeleton.shimmerLayout;
        // The shimmer restarts only while the skeleton is showing; onStop stops it.
        if (shimmer.getVisibility() == View.VISIBLE) binding.skeleton.shimmer.startShimmer();
    }

    @Override
    public final void onStop() {
        // binding is null when onCreate returned early, so the guard avoids touching views that
        // were never bound.
        if (binding != null) binding.skeleton.shimmer.stopShimmer();
        super.onStop();
    }

    /**
     * Logged in means both token and teacher_id are non-empty in the package-named preferences;
     * missing keys read as the empty string.
     */
    public final boolean isLoggedIn() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        return !sp.getString("token", "").isEmpty() &&
                !sp.getString("teacher_id", "").isEmpty();
    }

}
