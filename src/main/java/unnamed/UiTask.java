package unnamed;

import android.view.View;

/** Shows (step 1, the upload starts) or hides (step 2, it has ended) the homework screen's loading view. */
public final class UiTask implements Runnable {
    public final HomeWorkCallback callback;
    public final int step;

    public UiTask(HomeWorkCallback callback, int step, int kind) {
        this.callback = callback;
        this.step = step;
    }

    @Override
    public void run() {
        callback.activity.views.loadingView.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
    }
}
