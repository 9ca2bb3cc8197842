/*
 * A sample sink that takes in and throws away all data. Format and metadata are ignored, appended
 * bytes are skipped, and read data lands in a reused scratch buffer.
 */
package unnamed;

import java.io.EOFException;

public final class ByteSampleReader implements SampleSink {
    public final byte[] buffer = new byte[4096];

    @Override
    public final void appendData(ParsableBytes byteBuffer, int dataSize, int sampleIndex) {
        byteBuffer.skipBytes(dataSize);
    }

    @Override
    public final void setFormat(TrackFormat format) {
    }

    @Override
    public final int readSampleData(SampleInput input, int requestedLength, boolean peek) {
        try {
            byte[] readBuffer = this.buffer;
            // Reads at most 4096 bytes per call, so a request for 10000 returns no more than 4096
            // and the caller must read again.
            int bytesRead = input.read(readBuffer, 0, Math.min(readBuffer.length, requestedLength));
            if (bytesRead != -1) {
                return bytesRead;
            }
            // At end of input, peek mode reports -1. Otherwise an EOFException is thrown, and
            // rethrow passes it on unchanged.
            if (peek) {
                return -1;
            }
            throw new EOFException();
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public final void writeSampleMetadata(long timeUs, int sampleIndex, int size, int trackIndex, ChecksumData keyData) {
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
