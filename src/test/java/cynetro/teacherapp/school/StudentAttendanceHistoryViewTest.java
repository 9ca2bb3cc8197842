package cynetro.teacherapp.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.view.StudentAttendanceHistoryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StudentAttendanceHistoryViewTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void hintAboveFiveEqualDaysWithInnerMarginsOnly() {
        Context context = RuntimeEnvironment.getApplication();
        StudentAttendanceHistoryView strip =
                new StudentAttendanceHistoryView(context, Robolectric.buildAttributeSet().build());
        strip.measure(MeasureSpec.makeMeasureSpec(1016, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        strip.layout(0, 0, 1016, strip.getMeasuredHeight());

        TextView hint = (TextView) strip.getChildAt(0);
        assertEquals(context.getString(R.string.student_attendance_recent_hint), hint.getText().toString());
        LinearLayout row = (LinearLayout) strip.getChildAt(1);
        assertTrue(row.getTop() >= hint.getBottom());
        // 2dp = 4px: each (1016 - 8 × 4) / 5 wide.
        int[] lefts = {0, 205, 410, 615, 820};
        for (int i = 0; i < 5; i++) {
            View day = row.getChildAt(i);
            assertSame(strip.dayViews[i].root, day);
            assertEquals(lefts[i], day.getLeft(), 1);
            assertEquals(197, day.getWidth(), 1);
        }
        assertEquals(1016, row.getChildAt(4).getRight());
    }
}
