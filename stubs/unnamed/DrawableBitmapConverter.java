package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

// Stand-in for an image-loading library's drawable-to-bitmap converter.
public final class DrawableBitmapConverter {
    /**
     * A bitmap drawable gives its own bitmap (not pooled). Any other still drawable is drawn into a
     * pooled bitmap of the given size, or of its own size when a size is not positive. Animated
     * drawables and drawables without a size give null.
     */
    public static BitmapDrawableRef convert(BitmapPool pool, Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return new BitmapDrawableRef(((BitmapDrawable) drawable).getBitmap(), null);
        }
        if (drawable instanceof Animatable) {
            return null;
        }
        int w = width > 0 ? width : drawable.getIntrinsicWidth();
        int h = height > 0 ? height : drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        canvas.setBitmap(null);
        return new BitmapDrawableRef(bitmap, pool);
    }
}
