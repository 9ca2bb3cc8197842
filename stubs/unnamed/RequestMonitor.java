package unnamed;

import java.util.ArrayList;
import java.util.List;

// Stand-in for an image-loading library's request tracker: the requests still running.
public final class RequestMonitor {
    public final List<RequestItem> requests = new ArrayList<>();
}
