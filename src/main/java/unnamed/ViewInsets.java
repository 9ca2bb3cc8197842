package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/** Sets a window-insets listener on a view and records it in ViewRegistry.views. */
public final class ViewInsets {
    private ViewInsets() {
    }

    public static void setListener(View view, OnApplyWindowInsetsListener listener) {
        ViewRegistry.views.put(view, listener);
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
