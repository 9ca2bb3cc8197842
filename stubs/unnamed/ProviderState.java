package unnamed;

import android.content.pm.ProviderInfo;

import java.util.concurrent.Executor;

// Stand-in for an emoji library's font-provider metadata loader: loads on the executor set under
// lock and hands the provider found to the callback.
public final class ProviderState implements ProviderDelegate {
    public final Object lock = new Object();
    public final ProviderInfo provider;
    public Executor executor;

    public ProviderState(ProviderInfo provider) {
        this.provider = provider;
    }

    @Override
    public void load(LoadCallback callback) {
        Executor loadExecutor;
        synchronized (lock) {
            loadExecutor = executor;
        }
        loadExecutor.execute(() -> callback.onLoaded(provider));
    }
}
