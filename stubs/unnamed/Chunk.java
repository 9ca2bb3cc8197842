package unnamed;

// Stand-in for a media library's chunk: a type code and the pipeline that loads it.
public final class Chunk {
    public final int type;
    public final Pipeline pipeline;

    public Chunk(int type, Pipeline pipeline) {
        this.type = type;
        this.pipeline = pipeline;
    }
}
