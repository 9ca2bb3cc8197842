package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import cynetro.teacherapp.school.view.StudentAttendanceHistoryView;

/**
 * One day of StudentAttendanceHistoryView's strip, made beside its parent; the strip lays out its
 * root.
 */
public final class AttendanceDayView {
    public final LinearLayout root;

    public AttendanceDayView(StudentAttendanceHistoryView parent, Context context) {
        this.root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
