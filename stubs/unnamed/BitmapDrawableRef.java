package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

// Stand-in for an image-loading library's bitmap resources: a bitmap that goes back to its pool
// (none: not pooled), or a bitmap drawable over a bitmap resource.
public final class BitmapDrawableRef implements ResourceRef {
    private final Object value;
    private final BitmapPool pool;
    private final ResourceRef bitmapResource;

    public BitmapDrawableRef(Bitmap bitmap, BitmapPool pool) {
        this.value = bitmap;
        this.pool = pool;
        this.bitmapResource = null;
    }

    public BitmapDrawableRef(Resources resources, ResourceRef bitmapResource) {
        this.value = new BitmapDrawable(resources, (Bitmap) bitmapResource.get());
        this.pool = null;
        this.bitmapResource = bitmapResource;
    }

    @Override
    public Object get() {
        return value;
    }

    @Override
    public void recycle() {
        if (bitmapResource != null) {
            bitmapResource.recycle();
        } else if (pool != null) {
            pool.put((Bitmap) value);
        }
    }
}
