/*
 * Creates an ImageReader with the given size, format and image limit, and returns it wrapped.
 */
package unnamed;

import android.media.ImageReader;

public abstract class ImageReaderFactory {
    public static ImageReaderWrapper createImageReader(int width, int height, int format, int maxImages) {
        return new ImageReaderWrapper(ImageReader.newInstance(width, height, format, maxImages));
    }
}
