package unnamed;

import android.media.metrics.LogSessionId;

// Stand-in for a media player library's player id: a box with its log session id, none at first.
public final class SessionHolder {
    public final ValueBox box = new ValueBox(LogSessionId.LOG_SESSION_ID_NONE);
}
