package unnamed;

import android.content.Context;
import android.media.metrics.PlaybackSession;

// Stand-in for a media player library's metrics listener that reports to a platform playback session.
public final class MediaMetricsSession {
    public final Context context;
    public final PlaybackSession session;

    public MediaMetricsSession(Context context, PlaybackSession session) {
        this.context = context;
        this.session = session;
    }
}
