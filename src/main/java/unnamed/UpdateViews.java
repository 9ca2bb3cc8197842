/*
 * Holds the update screen's views as public, non-final fields that stay null until assigned. They
 * are the scroll root, the download, prepare and install step labels, the status, version, byte
 * and percent texts, a progress indicator, and the action and later buttons.
 */
package unnamed;

import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public class UpdateViews {
    public ScrollView root;
    public MaterialButton actionButton;
    public TextView bytesText;
    public TextView downloadStep;
    public TextView installStep;
    public TextView instructionsText;
    public MaterialButton laterButton;
    public TextView percentText;
    public TextView prepareStep;
    public LinearProgressIndicator progressIndicator;
    public TextView statusText;
    public TextView versionText;

    public UpdateViews(int kind) {
    }
}
