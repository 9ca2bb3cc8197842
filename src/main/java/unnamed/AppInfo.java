package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the app and the device it runs on.
 */
public final class AppInfo {

    private AppInfo() {
    }

    public static boolean isOnline(Context context) {
        return NetworkStatus.isConnected(context);
    }

    /** The installed version name, or "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
