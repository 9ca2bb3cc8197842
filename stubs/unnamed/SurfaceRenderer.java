package unnamed;

import android.view.SurfaceView;

// Stand-in for a media library's renderer output: attaches a callback to a SurfaceView's holder.
public final class SurfaceRenderer {
    public SurfaceView surfaceView;

    public void attach(SurfaceView view, SurfaceCallback callback) {
        this.surfaceView = view;
        view.getHolder().addCallback(callback);
    }
}
