/*
 * Runs on the homework screen after picking. It puts the new list into pendingUris, tells the
 * adapter that every row changed, then ends processing and refreshes the send state.
 */
package unnamed;

import android.net.Uri;

import cynetro.teacherapp.school.activity.HomeWorkActivity;

import java.util.List;

/** Shows freshly picked attachments on the homework screen, in place of those it showed. */
public final class ShowUriListTask implements Runnable {
    public final HomeWorkActivity activity;
    public final List<Uri> uris;

    public ShowUriListTask(HomeWorkActivity activity, List<Uri> uris, String kind, int task) {
        this.activity = activity;
        this.uris = uris;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Clearing first means the new list replaces the old one rather than extending it; an
        // empty list leaves no attachments.
        activity.pendingUris.clear();
        activity.pendingUris.addAll(uris);
        activity.attachmentAdapter.notifyDataSetChanged();
        activity.processingAttachments = false;
        activity.refreshSendState();
    }
}
