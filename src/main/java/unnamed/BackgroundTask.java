/*
 * Decodes the editor's photo in two passes, first the size alone and then the pixels at a reduced
 * scale, and switches to the main thread for each change to the screen.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.HomeworkPhotoEditorActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the editor's photo off the main thread, its longer side reduced to at most MAX_SIDE,
 * with the controls disabled; then SwitchRunnable kind 14 shows it. An unreadable photo closes
 * the editor.
 */
public final class BackgroundTask implements Runnable {
    public static final int MAX_SIDE = 2048;
    public final HomeworkPhotoEditorActivity activity;
    public final Bundle savedState;

    public BackgroundTask(HomeworkPhotoEditorActivity activity, Bundle savedState, int kind) {
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public void run() {
        // run is called off the main thread, so every change to the views is posted to it.
        activity.runOnUiThread(() -> activity.setControlsEnabled(false));
        Bitmap bitmap = decode();
        activity.runOnUiThread(() -> {
            if (bitmap == null) {
                ToastHelper.show(activity, activity.getString(R.string.hw_photo_unreadable));
                activity.finish();
                return;
            }
            activity.setControlsEnabled(true);
            new SwitchRunnable(activity, bitmap, savedState, 14).run();
        });
    }

    private Bitmap decode() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size and allocates no pixels; it consumes the stream,
            // so the second pass opens the URI again.
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(activity.photoUri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // A stream that is not a decodable image leaves the size at zero or below, and null
            // closes the editor.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int longerSide = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // The scale doubles until the longer side fits. Example: 4000 by 3000 gives 4000 / 1 =
            // 4000 > 2048, so 2, then 4000 / 2 = 2000, which fits, giving about 2000 by 1500.
            while (longerSide / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = activity.getContentResolver().openInputStream(activity.photoUri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
