package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;

import java.util.WeakHashMap;

/** The insets listener set on each view through ViewInsets.setListener; views are held weakly. */
public final class ViewRegistry {
    public static final WeakHashMap<View, OnApplyWindowInsetsListener> views = new WeakHashMap<>();

    private ViewRegistry() {
    }
}
