/*
 * Shows the teacher's homework thread and a message composer, keeping two lists shared with the
 * adapters: messages, the server's messages, and pendingUris, the attachments for the next send.
 * Two flags, sending and processingAttachments, gate the attach and send buttons through
 * refreshSendState, which each change of state calls again. Media processing and sending run as
 * jobs on one single-thread executor, so they run one at a time in the order queued. Server
 * answers come back through a HomeWorkCallback tagged 0 for the load, 1 for a send and 2 for a
 * delete.
 */
package cynetro.teacherapp.school.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cynetro.teacherapp.labbaikenglishschool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AttachmentAdapter;
import unnamed.BaseActivity;
import unnamed.EdgeToEdgeSupport;
import unnamed.HomeWorkBinding;
import unnamed.HomeWorkCallback;
import unnamed.InsetsListener;
import unnamed.Loader;
import unnamed.MessageAdapter;
import unnamed.NetworkTask;
import unnamed.Pipeline;
import unnamed.ResultLauncher;
import unnamed.SwitchRunnable;
import unnamed.ToastHelper;
import unnamed.ViewInsets;

/** The teacher's homework messages: list, attach (a photo may be edited), send, delete. */
public class HomeWorkActivity extends BaseActivity {
    /** HomeworkPhotoEditorActivity's result extra: the edited copy's URI, as a string. */
    public static final String EXTRA_EDITED_PHOTO = "edited_photo_uri";
    /**
     * One thread runs every queued job in submission order; onDestroy shuts it down so no new job
     * is accepted.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Replaced whole by showMessages and appended to by showSentMessage; MessageAdapter reads it
     * by position.
     */
    public final ArrayList<JSONObject> messages = new ArrayList<>();
    /**
     * The next send takes a copy of this list; it is cleared only after the server confirms the
     * send.
     */
    public final ArrayList<Uri> pendingUris = new ArrayList<>();
    public HomeWorkBinding views;
    public MessageAdapter messageAdapter;
    public AttachmentAdapter attachmentAdapter;
    /**
     * Written off the main thread by setAttachments and read by send on the main thread, hence
     * volatile; it starts as "media".
     */
    public volatile String attachmentKind = "media";
    /**
     * True while picked media is processed or the photo editor is open; while it holds, neither
     * attach nor send is enabled.
     */
    public boolean processingAttachments;
    public boolean sending;
    /**
     * The attachment opened in the editor, handed back with the edited copy's URI in
     * onPhotoEdited.
     */
    public Uri editingUri;

    /**
     * Registered as a field initializer, before the activity starts, as result launchers must be.
     */
    private final ResultLauncher<PickVisualMediaRequest> mediaPicker =
            registerForResult(this::onMediaPicked, new ActivityResultContracts.PickMultipleVisualMedia());
    private final ResultLauncher<Intent> photoEditor =
            registerForResult(this::onPhotoEdited, new ActivityResultContracts.StartActivityForResult());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeSupport.enable(this);
        views = HomeWorkBinding.inflate(getLayoutInflater());
        setContentView(views.root);
        ViewInsets.setListener(views.root, new InsetsListener(6));
        views.toolbar.title.setText(R.string.hw_title);
        // INVISIBLE rather than GONE keeps the button's space, so the title stays where it would
        // be with the button shown.
        views.toolbar.actionButton.setVisibility(View.INVISIBLE);
        views.toolbar.backButton.setOnClickListener(view -> finish());

        messageAdapter = new MessageAdapter(this);
        views.messageList.setLayoutManager(new LinearLayoutManager(this));
        views.messageList.setAdapter(messageAdapter);
        attachmentAdapter = new AttachmentAdapter(this);
        views.attachmentList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        views.attachmentList.setAdapter(attachmentAdapter);

        views.messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit so the send button follows whether the trimmed text is
                // empty.
                refreshSendState();
            }
        });
        // The picker offers both images and videos and lets several be chosen at once.
        views.attachButton.setOnClickListener(view -> mediaPicker.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE)
                .build()));
        views.sendButton.setOnClickListener(view -> send());
        // Sets the starting state: with empty text and no attachments, send is disabled.
        refreshSendState();
        loadMessages();
    }

    @Override
    public void onDestroy() {
        // Jobs already queued still run after shutdown; only new submissions are refused.
        backgroundExecutor.shutdown();
        super.onDestroy();
    }

    private String url(String path) {
        // The path brings its own leading slash; nothing is inserted between it and the base URL.
        return getString(R.string.website_url) + path;
    }

    private void loadMessages() {
        views.loadingView.setVisibility(View.VISIBLE);
        // The empty view is hidden until an answer decides whether there is anything to show.
        views.emptyView.setVisibility(View.GONE);
        new NetworkTask(this, 5).send(url("/api/teacher/get/homework-messages.php"), new HomeWorkCallback(this, 0, null));
    }

    /**
     * Expects an object whose "data" is an array of message objects; when the response or that
     * array cannot be parsed, the failure path runs and the adapter is not told of any change.
     */
    public final void showMessages(String response) {
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            messages.clear();
            for (int i = 0; i < data.length(); i++) {
                messages.add(data.getJSONObject(i));
            }
        } catch (JSONException e) {
            showRequestFailure(e.getMessage());
            return;
        }
        // The whole list was replaced, so every row is rebound.
        messageAdapter.notifyDataSetChanged();
        views.loadingView.setVisibility(View.GONE);
        views.emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void showRequestFailure(String reason) {
        views.loadingView.setVisibility(View.GONE);
        // The empty view shows only when no messages are held, so a failed refresh leaves an
        // already shown list in place.
        views.emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        // A null reason is shown as an empty string in the formatted message.
        ToastHelper.show(this, getString(R.string.hw_request_failed, reason == null ? "" : reason));
    }

    /** Task 10, off the main thread: the picked list's kind; ShowUriListTask shows the list. */
    public final void setAttachments(String kind, List uris) {
        attachmentKind = kind;
    }

    private void onMediaPicked(List<Uri> uris) {
        // An empty list comes back when the picker is closed without a choice.
        if (uris.isEmpty()) {
            return;
        }
        // Set before the job is queued, so the buttons are disabled from the moment it is queued.
        processingAttachments = true;
        refreshSendState();
        backgroundExecutor.execute(new SwitchRunnable(this, uris, "media", 10));
    }

    public final void editAttachment(Uri uri) {
        String type = getContentResolver().getType(uri);
        // Ignored while another attachment job or a send is running; videos are skipped, and a URI
        // with no known type is treated as a photo.
        if (processingAttachments || sending || (type != null && type.startsWith("video/"))) {
            return;
        }
        editingUri = uri;
        processingAttachments = true;
        refreshSendState();
        // The flag stays set until onPhotoEdited receives the editor's result.
        photoEditor.launch(new Intent(this, HomeworkPhotoEditorActivity.class).putExtra("photo_uri", uri.toString()));
    }

    private void onPhotoEdited(ActivityResult result) {
        String edited = result.getData() != null ? result.getData().getStringExtra(EXTRA_EDITED_PHOTO) : null;
        // Only RESULT_OK with the edited URI present replaces the attachment; a cancel, including
        // the editor's back button, which sets no result, falls through and clears the flag.
        if (result.getResultCode() == RESULT_OK && edited != null) {
            runOnUiThread(new SwitchRunnable(this, editingUri, edited, 11));
            return;
        }
        processingAttachments = false;
        refreshSendState();
    }

    /**
     * Example: text "  " with no attachments trims to length 0, so send is disabled; the same text
     * with one pending attachment enables it.
     */
    public final void refreshSendState() {
        boolean idle = !sending && !processingAttachments;
        views.attachButton.setEnabled(idle);
        views.sendButton.setEnabled(idle
                && (views.messageInput.getText().toString().trim().length() > 0 || !pendingUris.isEmpty()));
    }

    private void send() {
        sending = true;
        // The input is locked so the text cannot change while the send runs.
        views.messageInput.setEnabled(false);
        refreshSendState();
        // The trimmed text and a copy of pendingUris are taken now, so later changes to the list
        // do not reach this send.
        Loader loader = new Loader(this, views.messageInput.getText().toString().trim(), new ArrayList<>(pendingUris));
        // attachmentKind is read at this moment and carried in the callback.
        backgroundExecutor.execute(new SwitchRunnable(new Pipeline(), new HomeWorkCallback(this, 1, attachmentKind), loader, 19));
    }

    /**
     * Expects an object whose "data" is the stored message; a parse failure hands the callback's
     * value and the error text to SwitchRunnable kind 12 on the calling thread.
     */
    public final void showSentMessage(String response, HomeWorkCallback callback) {
        JSONObject message;
        try {
            message = new JSONObject(response).getJSONObject("data");
        } catch (JSONException e) {
            new SwitchRunnable(callback, callback.value, e.getMessage(), 12).run();
            return;
        }
        messages.add(message);
        messageAdapter.notifyItemInserted(messages.size() - 1);
        views.messageList.scrollToPosition(messages.size() - 1);
        pendingUris.clear();
        // Attachments are cleared only now that the server has confirmed the message.
        attachmentAdapter.notifyDataSetChanged();
        finishSending();
        // This setText triggers refreshSendState while sending is still true; the call at the end
        // recomputes the buttons once the flag is cleared.
        views.messageInput.setText("");
        sending = false;
        views.loadingView.setVisibility(View.GONE);
        // The list now holds at least the new message, so the empty view is hidden.
        views.emptyView.setVisibility(View.GONE);
        refreshSendState();
    }

    public final void finishSending() {
        views.messageInput.setEnabled(true);
    }

    public final void deleteMessage(String id) {
        // Posts {"id": id}; the callback tagged 2 carries the id of the deleted message.
        new NetworkTask(this, 5).postJson(url("/api/teacher/delete/homework-message.php"),
                new JSONObject(Collections.singletonMap("id", id)), new HomeWorkCallback(this, 2, id));
    }
}
