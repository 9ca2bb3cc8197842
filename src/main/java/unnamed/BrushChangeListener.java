package unnamed;

import com.google.android.material.slider.Slider;

import cynetro.teacherapp.school.activity.HomeworkPhotoEditorActivity;

/** The editor's brush slider: its value becomes the width of new marks. */
public final class BrushChangeListener implements Slider.OnChangeListener {
    public final HomeworkPhotoEditorActivity activity;

    public BrushChangeListener(HomeworkPhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        activity.views.editor.setBrush(value);
    }
}
