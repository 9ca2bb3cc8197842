package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

// Stand-in for an image-loading library's drawable-to-bitmap converter.
public final class DrawableBitmapConverter {
    /** A pool that keeps what it is given: a bitmap drawable's own bitmap is not recycled. */
    private static final BitmapPool NOT_POOLED = new BitmapPoolAdapter() {
        @Override
        public void put(Bitmap bitmap) {
        }
    };

    /**
     * A bitmap drawable gives its own bitmap (not pooled). Any other still drawable is drawn into a
     * pooled bitmap of the given size, or of its own size when a size is not positive. Animated
     * drawables and drawables without a size give null.
     */
    public static Resource<Bitmap> convert(BitmapPool pool, Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), NOT_POOLED);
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
        return BitmapResource.obtain(bitmap, pool);
    }
}
