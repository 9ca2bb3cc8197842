package unnamed;

import android.util.Log;

// Stand-in for a camera library's log.
public final class PreviewLog {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
