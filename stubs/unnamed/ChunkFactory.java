package unnamed;

// Stand-in for a media library's chunk factory base: makes a chunk for each data source.
public abstract class ChunkFactory {
    public final ChunkOwner owner;

    public ChunkFactory(ChunkOwner owner) {
        this.owner = owner;
    }

    public abstract Chunk createChunk(ReadSource dataSource);
}
