package unnamed;

// Stand-in for a media library's track output interface that extracted samples are written to.
public interface SampleSink {
    void appendData(ParsableBytes data, int length, int sampleDataPart);

    void setFormat(TrackFormat format);

    int readSampleData(SampleInput input, int length, boolean allowEndOfInput);

    void writeSampleMetadata(long timeUs, int flags, int size, int offset, ChecksumData cryptoData);
}
