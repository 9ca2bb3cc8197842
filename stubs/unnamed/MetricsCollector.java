package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for a media player library's analytics collector: the listeners it reports to.
public final class MetricsCollector {
    public final List<MediaMetricsSession> listeners = new CopyOnWriteArrayList<>();

    public void addListener(MediaMetricsSession listener) {
        listeners.add(listener);
    }
}
