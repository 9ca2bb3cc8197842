/*
 * Builds chunks whose pipelines switch, call by call, between reading through a ReadAheadSource
 * wrapper and reading the source directly.
 */
package unnamed;

public final class AlternatingChunkFactory extends ChunkFactory {
    public boolean toggle;

    public AlternatingChunkFactory(ChunkOwner chunkOwner) {
        super(chunkOwner);
    }

    @Override
    public final Chunk createChunk(ReadSource dataSource) {
        // toggle starts false, so the first chunk reads directly, the second through
        // ReadAheadSource, and so on.
        if (this.toggle) {
            this.toggle = false;
            return new Chunk(16, new Pipeline(new ReadAheadSource(dataSource)));
        } else {
            this.toggle = true;
            return new Chunk(16, new Pipeline(dataSource));
        }
    }
}
