package unnamed;

// Stand-in for an emoji library's font config found for a provider: holds its metadata loader.
public final class ProviderResult {
    public final ProviderDelegate delegate;

    public ProviderResult(ProviderDelegate delegate) {
        this.delegate = delegate;
    }
}
