package unnamed;

import android.media.metrics.LogSessionId;

// Stand-in for a media player library's log session id helper.
public final class LogSessionIds {
    public static boolean isNone(LogSessionId id) {
        return LogSessionId.LOG_SESSION_ID_NONE.equals(id);
    }
}
