/*
 * Starts StandInServer, then builds the launcher activity with Robolectric. While the current
 * activity is finishing and has started another, it builds that next one from its intent. The last
 * screen's visible, non-empty texts are printed. Its decor view is laid out at 1080 by 1920, drawn
 * into a bitmap and written as a PNG into the directory named by the build.dir property. The test
 * passes only if at least one text was found.
 */
package cynetro.teacherapp.school;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cynetro.teacherapp.school.activity.LoginActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The app's start here: the launcher activity in Robolectric, with the stand-in server running. It
 * follows the screens the launcher opens and shows the last one: its texts, and a PNG of its window
 * in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void launcherShowsItsFirstScreen() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next;
        // The walk stops at the first activity that stays open or started nothing, and that
        // activity is the one shown.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            // The class comes from the intent's component name, so each started intent must be
            // explicit; getComponent() is null otherwise.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        texts.forEach(text -> System.out.println("  " + text));
        // Exact measure specs fix the view at the bitmap's 1080 by 1920 size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // build.dir must be set as a system property; without it, the path begins with "null".
        try (FileOutputStream out = new FileOutputStream(System.getProperty("build.dir") + "/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(!texts.isEmpty());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
