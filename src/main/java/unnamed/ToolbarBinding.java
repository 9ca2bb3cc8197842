package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cynetro.teacherapp.labbaikenglishschool.R;

/**
 * The binding of layout/toolbar (back button, action button, title), made by bind(root). An
 * instance made from an activity instead reads the stored login.
 */
public final class ToolbarBinding {
    public final View root;
    public final ImageButton backButton;
    public final ImageButton actionButton;
    public final TextView title;
    public final Activity activity;

    private ToolbarBinding(View root, ImageButton backButton, ImageButton actionButton, TextView title) {
        this.root = root;
        this.backButton = backButton;
        this.actionButton = actionButton;
        this.title = title;
        this.activity = null;
    }

    public ToolbarBinding(Activity activity) {
        this.root = null;
        this.backButton = null;
        this.actionButton = null;
        this.title = null;
        this.activity = activity;
    }

    public static ToolbarBinding bind(View root) {
        int id = R.id.backButton;
        ImageButton backButton = (ImageButton) root.findViewById(id);
        if (backButton != null) {
            id = R.id.actionButton;
            ImageButton actionButton = (ImageButton) root.findViewById(id);
            if (actionButton != null) {
                id = R.id.title;
                TextView title = (TextView) root.findViewById(id);
                if (title != null) {
                    return new ToolbarBinding(root, backButton, actionButton, title);
                }
            }
        }
        InsetsListener.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        return null;
    }

    /**
     * The stored token when both "token" and "teacher_id" are set in the package-named
     * preferences (as MainActivity.isLoggedIn reads them); "" when signed out.
     */
    public final String getSavedLogin() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");
        String teacherId = prefs.getString("teacher_id", "");
        return token.isEmpty() || teacherId.isEmpty() ? "" : token;
    }
}
