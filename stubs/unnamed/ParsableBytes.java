package unnamed;

// Stand-in for a media library's parsable byte array: a buffer with a read position.
public final class ParsableBytes {
    public final byte[] data;
    public int position;
    public final int limit;

    public ParsableBytes(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public void skipBytes(int count) {
        int next = position + count;
        if (next < 0 || next > limit) {
            throw new IllegalArgumentException("position " + next + " outside 0.." + limit);
        }
        position = next;
    }
}
