package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for a permission of this app. */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
