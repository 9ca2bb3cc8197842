package unnamed;

import android.content.Context;

/** Shows the user a short message as a toast. */
public final class MessageSink {
    public final Context context;

    public MessageSink(Context context) {
        this.context = context;
    }

    public void showMessage(String message) {
        ToastHelper.show(context, message);
    }
}
