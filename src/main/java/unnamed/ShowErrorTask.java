/*
 * Runs on the homework screen after attachments failed to process. It clears the processing flag,
 * has refreshSendState recompute the send controls, and shows a toast with the error's message.
 */
package unnamed;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.HomeWorkActivity;

/** Tells that picked attachments could not be taken; the screen is ready for another try. */
public final class ShowErrorTask implements Runnable {
    public final HomeWorkActivity activity;
    public final Throwable error;

    public ShowErrorTask(HomeWorkActivity activity, Throwable error, int task) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        // A finished or destroyed activity gets no state change and no toast.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.processingAttachments = false;
        activity.refreshSendState();
        // A null message shows as an empty string.
        String reason = error.getMessage();
        ToastHelper.show(activity, activity.getString(R.string.hw_attach_failed, reason == null ? "" : reason));
    }
}
