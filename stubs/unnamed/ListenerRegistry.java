package unnamed;

import android.util.ArrayMap;

import java.util.HashSet;
import java.util.concurrent.Executor;

// Stand-in for a library's listener registry: the listeners and the executor each is called on.
public final class ListenerRegistry {
    public final HashSet<Listener> listeners = new HashSet<>();
    public final ArrayMap<Listener, Executor> executors = new ArrayMap<>();
}
