package unnamed;

import android.util.Size;

// Stand-in for a camera library's surface request: the resolution wanted, cancel, and the
// completer that settles the request once.
public final class PreviewSurfaceRequest {
    public static final class Completer {
        public boolean done;
        public Object result;

        public boolean complete(Object value) {
            if (done) {
                return false;
            }
            done = true;
            result = value;
            return true;
        }
    }

    public final Size resolution;
    public final Completer completer = new Completer();
    public boolean cancelled;

    public PreviewSurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public void cancel() {
        cancelled = true;
    }
}
