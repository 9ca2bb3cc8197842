package unnamed;

import android.view.SurfaceHolder;

// Stand-in for a media library's surface callback.
public interface SurfaceCallback extends SurfaceHolder.Callback {
}
