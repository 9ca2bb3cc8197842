package unnamed;

import android.util.Log;

// Stand-in for an image-loading library's warning log.
public final class DrawableLog {
    public static void warn(String prefix, Object subject, String suffix) {
        Log.w("DrawableTransformation", prefix + subject + suffix);
    }
}
