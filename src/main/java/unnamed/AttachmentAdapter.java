/*
 * Each pending attachment is one text row showing the last segment of its URI.
 */
package unnamed;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cynetro.teacherapp.school.activity.HomeWorkActivity;

/** HomeWorkActivity.pendingUris by file name; a tap opens a photo in the editor. */
public final class AttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final HomeWorkActivity activity;

    public AttachmentAdapter(HomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(parent.getContext());
        // setPadding takes pixels, so this is 16 px and not 16 dp.
        name.setPadding(16, 16, 16, 16);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used.
        return new RecyclerView.ViewHolder(name) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Uri uri = activity.pendingUris.get(position);
        ((TextView) holder.itemView).setText(uri.getLastPathSegment());
        // Set on each bind because rows are reused for other positions and other URIs.
        holder.itemView.setOnClickListener(view -> activity.editAttachment(uri));
    }

    @Override
    public int getItemCount() {
        // Read live from the activity, so any change to pendingUris must be followed by a notify
        // call.
        return activity.pendingUris.size();
    }
}
