/*
 * Handles the editor's four buttons; each listener keeps its kind and acts on the activity's
 * editor view when clicked.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.HomeWorkActivity;
import cynetro.teacherapp.school.activity.HomeworkPhotoEditorActivity;
import cynetro.teacherapp.school.view.HomeworkPhotoEditorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The editor's buttons by kind: 0 back, 1 undo, 2 reset, 3 use photo. */
public final class EditorClickListener implements View.OnClickListener {
    public final HomeworkPhotoEditorActivity activity;
    public final int kind;

    public EditorClickListener(HomeworkPhotoEditorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        HomeworkPhotoEditorView editor = activity.views.editor;
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                undo(editor);
                return;
            case 2:
                editor.reset();
                return;
            default:
                usePhoto(editor);
        }
    }

    /** The last crop change with the crop tool (or when there are no marks), else the last mark. */
    private static void undo(HomeworkPhotoEditorView editor) {
        // Ends any gesture still in progress first, so the history and marks are complete before
        // one is removed.
        editor.endGesture();
        // Example: with the crop tool and two crop changes saved, the later crop rectangle is
        // restored; with the draw tool and three marks, the third mark is dropped.
        if (!editor.undoHistory.isEmpty() && (editor.tool == AnnotationTool.CROP || editor.shapes.isEmpty())) {
            editor.cropRect.set(editor.undoHistory.remove(editor.undoHistory.size() - 1));
        } else if (!editor.shapes.isEmpty()) {
            editor.shapes.remove(editor.shapes.size() - 1);
        }
        editor.matrixReady = false;
        editor.invalidate();
    }

    private void usePhoto(HomeworkPhotoEditorView editor) {
        // When the export gives no bitmap, the editor stays open with no result set.
        Bitmap photo = editor.exportCroppedBitmap();
        if (photo == null) {
            return;
        }
        // The time in the name makes each export a new file in the app's cache directory.
        File file = new File(activity.getCacheDir(), "homework_photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 92; if writing fails, the editor stays open and the user is
            // told.
            photo.compress(Bitmap.CompressFormat.JPEG, 92, out);
        } catch (IOException e) {
            ToastHelper.show(activity, activity.getString(R.string.hw_photo_save_failed));
            return;
        }
        // HomeWorkActivity.onPhotoEdited reads this file URI string and swaps it in for the
        // attachment being edited.
        Intent result = new Intent().putExtra(HomeWorkActivity.EXTRA_EDITED_PHOTO, Uri.fromFile(file).toString());
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
