package unnamed;

import java.io.IOException;

// Stand-in for a media library's data source interface: bytes are read from it in order.
public interface ReadSource {
    /** Reads up to length bytes into buffer at offset; returns the count read, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;
}
