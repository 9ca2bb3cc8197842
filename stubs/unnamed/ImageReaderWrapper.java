package unnamed;

import android.media.ImageReader;

// Stand-in for a camera library's image reader proxy: wraps the platform ImageReader.
public final class ImageReaderWrapper {
    public final ImageReader reader;

    public ImageReaderWrapper(ImageReader reader) {
        this.reader = reader;
    }
}
