/*
 * Gathers the photo editor screen's views in one object. These are a root LinearLayout, the
 * drawing view with its tool toggle group, brush slider and color group, the undo, reset and
 * use-photo buttons, a hint, a progress bar and a nested ToolbarBinding. Every field is public and
 * non-final and stays null until something assigns it.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;

import cynetro.teacherapp.school.view.HomeworkPhotoEditorView;

/** The views of layout/activity_homework_photo_editor, set one by one by the editor's bindViews. */
public final class PhotoEditorBinding {
    public LinearLayout root;
    public Slider brush;
    public RadioGroup colors;
    public HomeworkPhotoEditorView editor;
    public TextView editorHint;
    public ProgressBar loading;
    public MaterialButton reset;
    public ToolbarBinding toolbar;
    public MaterialButtonToggleGroup tools;
    public MaterialButton undo;
    public MaterialButton usePhoto;

    public PhotoEditorBinding(int kind) {
    }
}
