/*
 * Marks a PackageInstaller session so the install can proceed without a user confirmation prompt.
 */
package unnamed;

import android.content.pm.PackageInstaller;

public final class InstallerCompat {
    public static void configureSession(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
