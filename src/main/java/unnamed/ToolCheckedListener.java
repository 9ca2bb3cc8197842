/*
 * Passes tool choices from the toggle group to the editor activity's selectTool, giving it the
 * checked button's view id.
 */
package unnamed;

import com.google.android.material.button.MaterialButtonToggleGroup;

import cynetro.teacherapp.school.activity.HomeworkPhotoEditorActivity;

/** The editor's tool buttons: the button that becomes checked selects its tool. */
public final class ToolCheckedListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final HomeworkPhotoEditorActivity activity;

    public ToolCheckedListener(HomeworkPhotoEditorActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // The group also reports the previously checked button as unchecked. Only the newly
        // checked one selects a tool.
        if (isChecked) {
            activity.selectTool(checkedId);
        }
    }
}
