/*
 * Builds a vertical strip: a small muted hint line above a horizontal row of five
 * AttendanceDayView roots. The five roots share the row width equally, with a 2dp margin on each
 * side that faces a neighbour and none at the outer ends. The two date formatters are created once
 * with the device's default locale.
 */
package cynetro.teacherapp.school.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cynetro.teacherapp.labbaikenglishschool.R;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

import unnamed.AttendanceDayView;

/**
 * Recent attendance strip: a hint line above a row of five day views.
 */
public class StudentAttendanceHistoryView extends LinearLayout {

    /**
     * The array is filled in order in the constructor, with index 0 at the start of the row.
     */
    public final AttendanceDayView[] dayViews = new AttendanceDayView[5];
    public final DateTimeFormatter shortDateFormatter =
             DateTimeFormatter.ofPattern("d MMM", Locale.getDefault());
    public final DateTimeFormatter longDateFormatter =
             DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.getDefault());

    public StudentAttendanceHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // Hint text
        TextView title = new TextView(context);
        title.setText(R.string.student_attendance_recent_hint);
        title.setTextSize(11f);
        title.setTextColor(context.getColor(R.color.student_attendance_history_muted));
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Row holding the day views
        LinearLayout bars = new LinearLayout(context);
        bars.setOrientation(HORIZONTAL);
        // Turning off baseline alignment keeps the day views from being shifted to line up text
        // baselines.
        bars.setBaselineAligned(false);
        LayoutParams barParams =
                 new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.topMargin = dpToPx(6);
        addView(bars, barParams);

        // Add 5 day views with margins
        for (int i = 0; i < 5; i++) {
            dayViews[i] = new AttendanceDayView(this, context);
            // Zero width with weight 1 splits the row width evenly among the five views.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            // The inner gaps are 4dp in total, made of 2dp from each side; the first and last
            // views have no outer margin.
            params.setMarginStart(i == 0 ? 0 : dpToPx(2));
            params.setMarginEnd(i == 4 ? 0 : dpToPx(2));
            bars.addView(dayViews[i].root, params);
        }
    }

    /**
     * Converts density-independent pixels to pixels.
     * 
     * @param value value in dp units
     * @return equivalent value in pixels
     */
    public final int dpToPx(int value) {
        // The result is rounded, not truncated; 6dp at density 2.625 gives 15.75, which becomes 16
        // pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
