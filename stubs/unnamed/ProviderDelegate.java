package unnamed;

// Stand-in for an emoji library's metadata loader.
public interface ProviderDelegate {
    void load(LoadCallback callback);
}
