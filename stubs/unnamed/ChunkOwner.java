package unnamed;

// Stand-in for a media library's owner of a chunk factory (the stream the chunks belong to).
public interface ChunkOwner {
}
