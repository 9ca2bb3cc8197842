package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog shown while the dashboard waits; MainActivity dismisses it when destroyed.
 */
public final class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
