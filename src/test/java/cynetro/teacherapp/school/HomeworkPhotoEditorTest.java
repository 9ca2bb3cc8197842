/*
 * Tests HomeworkPhotoEditorActivity and its HomeworkPhotoEditorView, and provides the static
 * helpers photo, open, intentFor and drag that HomeWorkActivityTest reuses. Gestures are given in
 * bitmap coordinates and mapped to screen positions through the view's drawMatrix, and a tool is
 * chosen by checking its button in the tools group. The tests check that every tool changes the
 * exported bitmap, that undo and reset take edits back, that state survives recreation, that use
 * photo returns the edited image, and that the editor closes when no readable photo is given.
 */
package cynetro.teacherapp.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.HomeWorkActivity;
import cynetro.teacherapp.school.activity.HomeworkPhotoEditorActivity;
import cynetro.teacherapp.school.view.HomeworkPhotoEditorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.AnnotationTool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkPhotoEditorTest {

    /** A 400×200 light grey PNG's file URI. */
    static Uri photo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Uses nanoTime in the file name so every call writes a separate file, which lets two
        // picked photos have different URIs.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 230, 230));
        File file = new File(app.getCacheDir(), "picked_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static ActivityController<HomeworkPhotoEditorActivity> open(Intent intent) {
        ActivityController<HomeworkPhotoEditorActivity> controller =
                Robolectric.buildActivity(HomeworkPhotoEditorActivity.class, intent).setup();
        // The photo loads asynchronously, and ready marks the point when the editor can take
        // touches.
        Waits.until(() -> controller.get().ready);
        return controller;
    }

    static Intent intentFor(Uri photo) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeworkPhotoEditorActivity.class)
                .putExtra("photo_uri", photo.toString());
    }

    /** Selects a tool as a tap on its button does, then drags through the given bitmap points. */
    static void drag(HomeworkPhotoEditorActivity activity, int toolId, float... bitmapPoints) {
        activity.views.tools.check(toolId);
        HomeworkPhotoEditorView editor = activity.views.editor;
        // A frame builds the matrix that maps touches.
        editor.draw(new Canvas(Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] screen = bitmapPoints;
        // mapPoints rewrites the array in place, so the caller's array holds screen coordinates
        // after this call.
        editor.drawMatrix.mapPoints(screen);
        long time = SystemClock.uptimeMillis();
        // Down at the first point, a move to each of the others, up where the last move ended.
        for (int i = 0; i <= screen.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == screen.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, screen.length - 2);
            MotionEvent event = MotionEvent.obtain(time, time + i, action, screen[at], screen[at + 1], 0);
            editor.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void eachToolChangesTheExportAndUndoAndResetTakeThemBack() throws Exception {
        HomeworkPhotoEditorActivity activity = open(intentFor(photo())).get();
        HomeworkPhotoEditorView editor = activity.views.editor;
        assertEquals(View.GONE, activity.views.loading.getVisibility());
        // The export before any edit is kept for comparing after reset.
        Bitmap original = editor.exportCroppedBitmap();

        // Dragging the bottom-right crop corner from (400, 200) in to (300, 160) leaves a
        // 300-pixel-wide export.
        drag(activity, R.id.crop, 400, 200, 350, 150, 300, 160);
        Bitmap last = editor.exportCroppedBitmap();
        assertEquals(300, last.getWidth());
        // strokes[i] is drawn with tools[i]. After the loop, beforeRectangle holds the export from
        // before the rectangle, that is, the export right after the circle.
        float[][] strokes = {{50, 40, 100, 40, 150, 40}, {50, 80, 150, 80}, {160, 20, 280, 100}, {40, 110, 200, 150}};
        int[] tools = {R.id.draw, R.id.highlight, R.id.circle, R.id.rectangle};
        Bitmap beforeRectangle = null;
        for (int i = 0; i < tools.length; i++) {
            drag(activity, tools[i], strokes[i]);
            Bitmap next = editor.exportCroppedBitmap();
            assertFalse("tool " + i + " changed nothing", next.sameAs(last));
            beforeRectangle = last;
            last = next;
        }

        // Undo with the rectangle tool selected removes the rectangle, which brings back the
        // earlier export.
        activity.views.undo.performClick();
        assertTrue(editor.exportCroppedBitmap().sameAs(beforeRectangle));
        activity.views.tools.check(R.id.crop);
        // With the crop tool selected, undo returns the crop to the full 400×200 photo and leaves
        // the three remaining shapes in place.
        activity.views.undo.performClick();
        assertEquals(new RectF(0, 0, 400, 200), editor.cropRect);
        assertEquals(3, editor.shapes.size());
        activity.views.reset.performClick();
        // Reset clears every edit, so the export matches the original exactly.
        assertTrue(editor.exportCroppedBitmap().sameAs(original));

        // A crop 400×32 is too long and thin: use photo refuses it and the editor stays.
        drag(activity, R.id.crop, 400, 200, 400, 0);
        activity.views.usePhoto.performClick();
        assertEquals(activity.getString(R.string.hw_photo_ratio), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rotationKeepsTheEditsAndUsePhotoReturnsTheEditedImage() throws Exception {
        ActivityController<HomeworkPhotoEditorActivity> controller = open(intentFor(photo()));
        HomeworkPhotoEditorActivity activity = controller.get();
        // Blue ink and a brush width of 24 are chosen before the edits, so recreation must restore
        // them.
        activity.views.colors.check(R.id.blue);
        activity.views.brush.setValue(24);
        drag(activity, R.id.crop, 400, 200, 300, 160);
        drag(activity, R.id.draw, 50, 40, 100, 40, 150, 40);

        // recreate destroys and rebuilds the activity, and the new instance loads the photo again
        // before it is ready.
        controller.recreate();
        activity = controller.get();
        Waits.until(() -> controller.get().ready);
        HomeworkPhotoEditorView editor = activity.views.editor;
        assertEquals(new RectF(0, 0, 300, 160), editor.cropRect);
        assertEquals(8, editor.shapes.get(0).points.size());
        assertEquals(AnnotationTool.DRAW, editor.tool);
        // The drawn shape's colour must equal the restored ink colour, which is the blue chosen
        // before.
        assertEquals(editor.shapes.get(0).color, editor.inkColor);
        assertEquals(24f, editor.brushWidth, 0f);

        activity.views.usePhoto.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri result = Uri.parse(shadowOf(activity).getResultIntent().getStringExtra(HomeWorkActivity.EXTRA_EDITED_PHOTO));
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(result.getPath()));
        // The returned image keeps the crop height of 160.
        assertEquals(160, image.getHeight());
        int ink = image.getPixel(100, 40);
        // The stroke ran along y = 40 from x = 50 to 150, so (100, 40) lies on it; on the grey
        // background of 230, 230, 230 the channels would be equal, so blue exceeding red by more
        // than 60 shows the blue ink.
        assertTrue(Color.blue(ink) > Color.red(ink) + 60);
    }

    @Test
    public void withoutAReadablePhotoTheEditorCloses() {
        // Without a photo extra the editor is finishing straight after setup.
        assertTrue(Robolectric.setupActivity(HomeworkPhotoEditorActivity.class).isFinishing());
        // A URI for a file that does not exist fails only after the asynchronous load, so the test
        // waits for the editor to finish and then checks the unreadable-photo toast.
        HomeworkPhotoEditorActivity missing = Robolectric.buildActivity(HomeworkPhotoEditorActivity.class,
                intentFor(Uri.parse("file:///gone.png"))).setup().get();
        Waits.until(missing::isFinishing);
        assertEquals(missing.getString(R.string.hw_photo_unreadable), ShadowToast.getTextOfLatestToast());
    }
}
