package unnamed;

import android.view.ViewGroup;

// Stand-in for a UI library's animation host: the container whose child views are in transition.
public final class ViewTransitionHost {
    public final ViewGroup container;

    public ViewTransitionHost(ViewGroup container) {
        this.container = container;
    }
}
