/*
 * Builds each row in code as a vertical LinearLayout that holds a text view and a delete button.
 * Rows are bound from HomeWorkActivity.messages, which the adapter reads directly instead of
 * copying. A row's text is the message text, then the last path segment of each attachment, then
 * created_at, one per line. The button passes the message's id to activity.deleteMessage.
 */
package unnamed;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.HomeWorkActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** HomeWorkActivity.messages: text, attached file names and date, with a delete button. */
public final class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    public final HomeWorkActivity activity;

    public MessageAdapter(HomeWorkActivity activity) {
        this.activity = activity;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final MaterialButton delete;

        /**
         * Relies on the child order set in onCreateViewHolder: the text view first, the button
         * second.
         */
        Holder(LinearLayout item) {
            super(item);
            text = (TextView) item.getChildAt(0);
            delete = (MaterialButton) item.getChildAt(1);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        // Padding is given in raw pixels, not dp.
        item.setPadding(24, 24, 24, 24);
        item.addView(new TextView(parent.getContext()));
        MaterialButton delete = new MaterialButton(parent.getContext());
        delete.setText(R.string.hw_delete);
        item.addView(delete);
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        JSONObject message = activity.messages.get(position);
        StringBuilder text = new StringBuilder(message.optString("text"));
        JSONArray files = message.optJSONArray("attachments");
        // A message without an attachments array shows only its text and date.
        for (int i = 0; files != null && i < files.length(); i++) {
            // Example: an attachment "/uploads/hw/sheet.pdf" is shown as sheet.pdf.
            text.append('\n').append(Uri.parse(files.optString(i)).getLastPathSegment());
        }
        holder.text.setText(text.append('\n').append(message.optString("created_at")));
        String id = message.optString("id");
        // The id is read at bind time, so a recycled holder gets a new listener for the message it
        // now shows.
        holder.delete.setOnClickListener(view -> activity.deleteMessage(id));
    }

    @Override
    public int getItemCount() {
        // Changes to activity.messages appear only after the adapter is notified of them.
        return activity.messages.size();
    }
}
