/*
 * Scrolls the editor's checked tool button fully into view after the tool changes.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.google.android.material.button.MaterialButtonToggleGroup;

import cynetro.teacherapp.school.activity.HomeworkPhotoEditorActivity;

/** Posted after each tool change: scrolls the checked tool button into view. */
public final class EditorRunnable implements Runnable {
    public final HomeworkPhotoEditorActivity activity;

    public EditorRunnable(HomeworkPhotoEditorActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MaterialButtonToggleGroup tools = activity.views.tools;
        // With no button checked, the id is View.NO_ID, the lookup finds nothing, and nothing
        // scrolls.
        View checked = tools.findViewById(tools.getCheckedButtonId());
        if (checked != null) {
            // The rectangle is in the button's own coordinates, so its scrolling parents bring the
            // whole button on screen.
            checked.requestRectangleOnScreen(new Rect(0, 0, checked.getWidth(), checked.getHeight()));
        }
    }
}
