package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads the view it is set on by the system bars and, for screens with text fields, by the
 * keyboard, so the fields stay above it when the screen is drawn edge to edge. kind names the
 * screen that made it.
 */
public final class ActivityInsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final Activity activity;

    public ActivityInsetsListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
