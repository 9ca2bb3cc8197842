/*
 * Copies reads out of a 4096-byte block, refilling it from the wrapped source once it is emptied.
 */
package unnamed;

import java.io.IOException;

// Stand-in for a media library's data source wrapper that reads ahead from the wrapped source in blocks.
public final class ReadAheadSource implements ReadSource {
    public final ReadSource source;
    private final byte[] block = new byte[4096];
    private int position;
    private int limit;

    public ReadAheadSource(ReadSource source) {
        this.source = source;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (position == limit) {
            int filled = source.read(block, 0, block.length);
            if (filled <= 0) {
                return -1;
            }
            position = 0;
            limit = filled;
        }
        int count = Math.min(length, limit - position);
        System.arraycopy(block, position, buffer, offset, count);
        position += count;
        return count;
    }
}
