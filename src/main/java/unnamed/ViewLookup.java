package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** Finds a view below a binding's root, as generated view bindings do. */
public final class ViewLookup {
    private ViewLookup() {
    }

    /** Searches the root's children (not the root itself); null when no child holds the id. */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
