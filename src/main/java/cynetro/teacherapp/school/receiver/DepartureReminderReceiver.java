/*
 * Forwards each alarm broadcast to DepartureReminders.handleAlarm with the receiving context and
 * ignores the intent's contents.
 */
package cynetro.teacherapp.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DepartureReminders;

public class DepartureReminderReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        DepartureReminders.handleAlarm(context);
    }

}
