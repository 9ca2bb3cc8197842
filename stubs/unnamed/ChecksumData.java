package unnamed;

// Stand-in for a media library's per-sample encryption data.
public final class ChecksumData {
}
