package unnamed;

import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;

// Stand-in for a camera library's SurfaceView preview: the pending surface request and its state.
public final class SurfaceViewPreview {
    public static final class Host {
        public final SurfaceView surfaceView;

        public Host(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
        }
    }

    public final Host surfaceHost;
    public PreviewSurfaceRequest request;
    public Callback callback;
    public Size size;
    public boolean surfaceReady;
    public boolean pendingRelease;

    public SurfaceViewPreview(SurfaceView surfaceView) {
        this.surfaceHost = new Host(surfaceView);
    }

    /** Cancels the request still waiting for a surface, if any. */
    public void prepare() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public boolean isSurfaceValid() {
        Surface surface = surfaceHost.surfaceView.getHolder().getSurface();
        return surface != null && surface.isValid();
    }
}
