package unnamed;

import cynetro.teacherapp.school.activity.HomeWorkActivity;

/**
 * The answer to one of the homework screen's requests: 0 the message list, 1 a sent message
 * (its failure runs SwitchRunnable task 12), 2 a delete (its answer runs task 13). Answers may
 * come on any thread; they are handled on the main thread.
 */
public final class HomeWorkCallback implements ResponseCallback {
    public final HomeWorkActivity activity;
    public final int request;
    /** For a send, the kind of its attachments; for a delete, the message's id. */
    public final String value;

    public HomeWorkCallback(HomeWorkActivity activity, int request, String value) {
        this.activity = activity;
        this.request = request;
        this.value = value;
    }

    @Override
    public void onSuccess(String response) {
        activity.runOnUiThread(() -> {
            if (request == 0) {
                activity.showMessages(response);
            } else if (request == 1) {
                activity.showSentMessage(response, this);
            } else {
                new SwitchRunnable(this, response, value, 13).run();
            }
        });
    }

    @Override
    public void onFailure(String reason) {
        if (request == 1) {
            activity.runOnUiThread(new SwitchRunnable(this, value, reason, 12));
        } else {
            activity.runOnUiThread(() -> activity.showRequestFailure(reason));
        }
    }
}
