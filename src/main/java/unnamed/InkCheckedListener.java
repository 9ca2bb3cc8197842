package unnamed;

import android.graphics.Color;
import android.widget.RadioGroup;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.HomeworkPhotoEditorActivity;
import cynetro.teacherapp.school.view.HomeworkPhotoEditorView;

/** The editor's ink buttons: black, blue or red becomes the colour of new marks. */
public final class InkCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final HomeworkPhotoEditorActivity activity;

    public InkCheckedListener(HomeworkPhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        HomeworkPhotoEditorView editor = activity.views.editor;
        if (checkedId == R.id.black) {
            editor.setInk(Color.BLACK);
        } else if (checkedId == R.id.blue) {
            editor.setInk(Color.rgb(21, 101, 192));
        } else if (checkedId == R.id.red) {
            // The same red the editor starts with.
            editor.setInk(Color.rgb(179, 38, 50));
        }
    }
}
