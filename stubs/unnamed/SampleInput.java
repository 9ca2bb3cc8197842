package unnamed;

import java.io.IOException;

// Stand-in for a media library's extractor input: sample bytes are read from it in order.
public interface SampleInput {
    /** Reads up to length bytes into buffer at offset; returns the count read, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;
}
