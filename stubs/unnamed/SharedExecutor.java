package unnamed;

import java.util.concurrent.ExecutorService;

// Stand-in for a media library's shared release executor: users count themselves in refCount
// under lock; the last one shuts the executor down.
public final class SharedExecutor {
    public static final Object lock = new Object();
    public static int refCount;
    public static ExecutorService executor;
}
