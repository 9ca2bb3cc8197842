/*
 * Applies a Bitmap transformation to a Drawable resource. It converts the drawable to a pooled
 * bitmap, runs the wrapped transformation, and wraps any new bitmap back as a lazily created
 * drawable. Equality, hashing and the disk cache key come from the wrapped transformation alone,
 * so two instances that differ only in logFailures compare equal.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import java.security.MessageDigest;

public final class DrawableBitmapTransformation implements Transformation<Drawable> {
    public final boolean logFailures;
    public final Transformation<Bitmap> wrapped;

    public DrawableBitmapTransformation(Transformation<Bitmap> transformation, boolean logFailures) {
        this.wrapped = transformation;
        this.logFailures = logFailures;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Resource<Drawable> transform(Context context, Resource<Drawable> resource, int outWidth, int outHeight) {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Drawable drawable = resource.get();
        // Conversion may return null; the code after this block handles that case.
        Resource<Bitmap> convertedResource = DrawableBitmapConverter.convert(bitmapPool, drawable, outWidth, outHeight);
        if (convertedResource != null) {
            Resource<Bitmap> transformed = wrapped.transform(context, convertedResource, outWidth, outHeight);
            // If the wrapped transformation returned the same resource, nothing changed. The
            // converted bitmap is recycled, since it is not returned, and the original drawable
            // resource is kept.
            if (!transformed.equals(convertedResource)) {
                return (Resource<Drawable>) (Resource<? extends Drawable>)
                        LazyBitmapDrawableResource.obtain(context.getResources(), transformed);
            }
            transformed.recycle();
            return resource;
        }
        // When conversion fails and logFailures is false, the input passes through untouched. When
        // it is true, a warning is logged and null is returned.
        if (!logFailures) {
            return resource;
        }
        Log.w("DrawableTransformation", "Unable to convert " + drawable + " to a Bitmap");
        return null;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof DrawableBitmapTransformation) {
            DrawableBitmapTransformation other = (DrawableBitmapTransformation) o;
            return wrapped.equals(other.wrapped);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return wrapped.hashCode();
    }
}
