/*
 * Runs one full homework scenario through HomeWorkActivity with teacher T1 signed in. It loads the
 * existing messages, takes two photos back from the picker, and replaces the first one with the
 * copy edited in HomeworkPhotoEditorActivity. It then sends with the server refusing and then
 * accepting, checks both uploads and deletes every message. The photo helpers come from
 * HomeworkPhotoEditorTest, and native graphics mode makes the bitmaps real so edited files differ
 * from the originals.
 */
package cynetro.teacherapp.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.HomeWorkActivity;
import cynetro.teacherapp.school.activity.HomeworkPhotoEditorActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeWorkActivityTest {

    /** The item view at position, after laying out the list. */
    private static View item(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at 480×800 before the holder at the position is looked up.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void attachEditSendFailRetryAndDelete() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putString("token", server.issueToken("T1")).putString("teacher_id", "T1").commit();
        HomeWorkActivity activity = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();
        Waits.until(() -> activity.views.loadingView.getVisibility() == View.GONE);
        // The server holds one message for T1 when the screen first loads.
        assertEquals(1, activity.messages.size());

        // Two photos come back from the system picker.
        activity.views.attachButton.performClick();
        // The attach button starts the picker for a result. The reply carries two photo URIs in
        // its ClipData, the first from newRawUri and the second from addItem.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri(null, HomeworkPhotoEditorTest.photo()));
        picked.getClipData().addItem(new ClipData.Item(HomeworkPhotoEditorTest.photo()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        // Picked photos are processed in the background, so the test waits for both URIs and for
        // processing to end.
        Waits.until(() -> activity.pendingUris.size() == 2 && !activity.processingAttachments);
        Uri untouched = activity.pendingUris.get(1);

        // The first is edited; its edited copy takes its place.
        item(activity.views.attachmentList, 0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        HomeworkPhotoEditorActivity editor = HomeworkPhotoEditorTest.open(edit).get();
        HomeworkPhotoEditorTest.drag(editor, R.id.draw, 50, 40, 100, 40, 150, 40);
        editor.views.usePhoto.performClick();
        Intent edited = shadowOf(editor).getResultIntent();
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, edited);
        // The edited copy's URI comes back as a string extra and takes position 0, while position
        // 1 keeps the untouched photo.
        Uri editedUri = Uri.parse(edited.getStringExtra(HomeWorkActivity.EXTRA_EDITED_PHOTO));
        assertEquals(editedUri, activity.pendingUris.get(0));
        assertEquals(untouched, activity.pendingUris.get(1));

        // The stand-in refuses: the failure is told and the message can be sent again.
        activity.views.messageInput.setText("Read chapter 4");
        server.setRefuseHomework(true);
        activity.views.sendButton.performClick();
        Waits.until(() -> !activity.sending);
        // The refusal reason is placed into the hw_send_failed text, and the send button is
        // enabled again.
        assertEquals(activity.getString(R.string.hw_send_failed, "Could not save the message"),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.views.sendButton.isEnabled());

        server.setRefuseHomework(false);
        // The retry reuses the text and both attachments that were kept after the refusal.
        activity.views.sendButton.performClick();
        Waits.until(() -> activity.messages.size() == 2);
        List<StandInServer.HomeworkMessage> stored = server.homeworkMessages();
        StandInServer.HomeworkMessage sent = stored.get(stored.size() - 1);
        assertEquals("Read chapter 4", sent.text);
        assertEquals(2, sent.attachments.size());
        // Uploads keep the attachment order: the first stored file matches the edited copy's
        // length and the second matches the untouched photo.
        assertEquals(new File(editedUri.getPath()).length(), server.uploadedFile(sent.attachments.get(0)).length());
        assertEquals(new File(untouched.getPath()).length(), server.uploadedFile(sent.attachments.get(1)).length());
        // A successful send clears the pending attachments.
        assertEquals(0, activity.pendingUris.size());

        // Deleting both leaves the list, and the stand-in, empty.
        for (int left = 1; left >= 0; left--) {
            ((ViewGroup) item(activity.views.messageList, 0)).getChildAt(1).performClick();
            int remaining = left;
            Waits.until(() -> activity.messages.size() == remaining);
        }
        assertTrue(server.homeworkMessages().isEmpty());
        // With no messages left, the empty view is shown.
        assertEquals(View.VISIBLE, activity.views.emptyView.getVisibility());
    }
}
