package unnamed;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cynetro.teacherapp.school.activity.HomeWorkActivity;

/**
 * The homework screen's attachments still to be sent (HomeWorkActivity.pendingUris), by file
 * name; tapping a photo opens it in the photo editor.
 */
public final class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.Holder> {
    public final HomeWorkActivity activity;

    public AttachmentAdapter(HomeWorkActivity activity) {
        this.activity = activity;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(parent.getContext());
        int padding = Math.round(8 * parent.getResources().getDisplayMetrics().density);
        name.setPadding(padding, padding, padding, padding);
        return new Holder(name);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Uri uri = activity.pendingUris.get(position);
        holder.name.setText(uri.getLastPathSegment());
        holder.name.setOnClickListener(view -> activity.editAttachment(uri));
    }

    @Override
    public int getItemCount() {
        return activity.pendingUris.size();
    }
}
