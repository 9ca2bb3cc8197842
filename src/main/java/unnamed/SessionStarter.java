package unnamed;

import android.content.Context;

/** Starts the signed-in session's background work: the departure reminder checks. */
public final class SessionStarter {
    private SessionStarter() {
    }

    public static void start(Context context) {
        DepartureReminders.scheduleNext(context);
    }
}
