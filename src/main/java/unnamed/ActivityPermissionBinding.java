/*
 * Holds the permission screen's views as final fields set once by the constructor, with the
 * toolbar as a nested binding.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** The views of layout/activity_permission. */
public final class ActivityPermissionBinding {
    public final LinearLayout root;
    public final TextView batteryStatus;
    public final MaterialButton btnBattery;
    public final MaterialButton btnContinue;
    public final MaterialButton btnNotification;
    public final MaterialButton btnUnknownSources;
    public final TextView continueHint;
    public final TextView installStatus;
    public final TextView notificationStatus;
    public final ToolbarBinding toolbar;

    /**
     * Four TextViews and four MaterialButtons share types, so arguments passed out of order still
     * compile and bind the wrong view.
     */
    public ActivityPermissionBinding(LinearLayout root, TextView batteryStatus, MaterialButton btnBattery,
                                     MaterialButton btnContinue, MaterialButton btnNotification,
                                     MaterialButton btnUnknownSources, TextView continueHint,
                                     TextView installStatus, TextView notificationStatus,
                                     ToolbarBinding toolbar) {
        this.root = root;
        this.batteryStatus = batteryStatus;
        this.btnBattery = btnBattery;
        this.btnContinue = btnContinue;
        this.btnNotification = btnNotification;
        this.btnUnknownSources = btnUnknownSources;
        this.continueHint = continueHint;
        this.installStatus = installStatus;
        this.notificationStatus = notificationStatus;
        this.toolbar = toolbar;
    }
}
