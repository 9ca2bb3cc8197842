package unnamed;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.HomeWorkActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The homework screen's messages (HomeWorkActivity.messages, as the server gives them): the
 * text, the names of the attached files, the date and a delete button.
 */
public final class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    public final HomeWorkActivity activity;

    public MessageAdapter(HomeWorkActivity activity) {
        this.activity = activity;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final TextView attachments;
        public final TextView date;
        public final MaterialButton delete;

        Holder(LinearLayout item, TextView text, TextView attachments, TextView date, MaterialButton delete) {
            super(item);
            this.text = text;
            this.attachments = attachments;
            this.date = date;
            this.delete = delete;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(parent.getContext());
        TextView attachments = new TextView(parent.getContext());
        TextView date = new TextView(parent.getContext());
        date.setTextSize(12f);
        MaterialButton delete = new MaterialButton(parent.getContext());
        delete.setText(R.string.hw_delete);
        item.addView(text);
        item.addView(attachments);
        item.addView(date);
        item.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(item, text, attachments, date, delete);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        JSONObject message = activity.messages.get(position);
        holder.text.setText(message.optString("text"));
        StringBuilder names = new StringBuilder();
        JSONArray files = message.optJSONArray("attachments");
        for (int i = 0; files != null && i < files.length(); i++) {
            if (names.length() > 0) {
                names.append('\n');
            }
            names.append(Uri.parse(files.optString(i)).getLastPathSegment());
        }
        holder.attachments.setText(names);
        holder.attachments.setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);
        holder.date.setText(message.optString("created_at"));
        String id = message.optString("id");
        holder.delete.setOnClickListener(view -> activity.deleteMessage(id));
    }

    @Override
    public int getItemCount() {
        return activity.messages.size();
    }
}
