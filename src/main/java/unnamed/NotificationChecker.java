package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/** Holds the system notification manager, which tells whether the app may post notifications. */
public final class NotificationChecker {
    public final NotificationManager manager;

    public NotificationChecker(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
