package unnamed;

import android.content.Context;

import java.security.MessageDigest;

// Stand-in for an image-loading library's resource transformation interface.
public interface ResourceTransformation {
    ResourceRef transform(Context context, ResourceRef resource, int outWidth, int outHeight);

    void updateDiskCacheKey(MessageDigest messageDigest);
}
