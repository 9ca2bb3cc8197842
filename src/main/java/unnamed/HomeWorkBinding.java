/*
 * Binds the views of the homework messages screen. inflate() inflates the layout without a parent,
 * and the private constructor then looks up each view by ID, so a binding exists only when every
 * view it holds was found. find() never returns null: a missing ID throws through
 * InsetsListener.fail, with the ID's resource name in the message. The toolbar is bound separately
 * by ToolbarBinding from its own root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import cynetro.teacherapp.labbaikenglishschool.R;

/** The views of layout/activity_homework. */
public final class HomeWorkBinding {
    public final LinearLayout root;
    public final ToolbarBinding toolbar;
    public final RecyclerView messageList;
    public final TextView emptyView;
    public final ProgressBar loadingView;
    public final RecyclerView attachmentList;
    public final EditText messageInput;
    public final MaterialButton attachButton;
    public final MaterialButton sendButton;

    private HomeWorkBinding(View root) {
        // The cast requires the layout's root element to be a LinearLayout; any other root type
        // throws ClassCastException here.
        this.root = (LinearLayout) root;
        this.toolbar = ToolbarBinding.bind(find(root, R.id.toolbar));
        this.messageList = (RecyclerView) find(root, R.id.messageList);
        this.emptyView = (TextView) find(root, R.id.emptyView);
        this.loadingView = (ProgressBar) find(root, R.id.loadingView);
        this.attachmentList = (RecyclerView) find(root, R.id.attachmentList);
        this.messageInput = (EditText) find(root, R.id.messageInput);
        this.attachButton = (MaterialButton) find(root, R.id.attachButton);
        this.sendButton = (MaterialButton) find(root, R.id.sendButton);
    }

    public static HomeWorkBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the caller must attach root itself, and the root element's layout
        // params are not resolved against any parent.
        return new HomeWorkBinding(inflater.inflate(R.layout.activity_homework, null, false));
    }

    private static View find(View root, int id) {
        View view = ViewLookup.findChildViewById(root, id);
        if (view == null) {
            // fail always throws, so the return below is reached only when the view was found.
            InsetsListener.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
