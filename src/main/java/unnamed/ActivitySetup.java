package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Prepares a screen with text fields: the keyboard starts hidden and the window makes room for it
 * when it opens.
 */
public final class ActivitySetup {
    private ActivitySetup() {
    }

    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
