package unnamed;

import android.util.Log;

// Stand-in for a media player library's log.
public final class MediaLog {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
