/*
 * Forwards each load result, then shuts the pool down even if forwarding throws.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

// Stand-in for an emoji library's loader callback that shuts its loading pool down once told.
public final class ExecutorCallback implements LoadCallback {
    public final LoadCallback callback;
    public final ThreadPoolExecutor executor;

    public ExecutorCallback(LoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(Object metadata) {
        try {
            callback.onLoaded(metadata);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable failure) {
        try {
            callback.onFailed(failure);
        } finally {
            executor.shutdown();
        }
    }
}
