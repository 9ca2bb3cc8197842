package unnamed;

import android.content.pm.PackageInstaller;

public final class InstallerCompat {
    private InstallerCompat() {
    }

    /**
     * Android S and later: an update of this app by itself may install without asking the user.
     */
    public static void configureSession(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
