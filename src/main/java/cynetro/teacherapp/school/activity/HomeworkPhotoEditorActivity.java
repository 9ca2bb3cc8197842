/*
 * Hosts a photo editor screen that feeds a HomeworkPhotoEditorView. onCreate binds the layout and
 * reads the "photo_uri" extra, finishing the activity if that extra is missing. It then wires the
 * tool toggle group, colour radio group, brush slider and action buttons, restores any saved
 * selections, and hands photo loading or restoring to a single-thread executor.
 * onSaveInstanceState saves the crop rectangle, the finished marks and the crop history into an
 * "edits" bundle, but only once ready is true. The tool, colour and brush selections are saved
 * every time, and setControlsEnabled switches all inputs together.
 */
package cynetro.teacherapp.school.activity;

import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.view.HomeworkPhotoEditorView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.Annotation;
import unnamed.AnnotationTool;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.BrushChangeListener;
import unnamed.EdgeToEdgeSupport;
import unnamed.EditorClickListener;
import unnamed.EditorRunnable;
import unnamed.InkCheckedListener;
import unnamed.InsetsListener;
import unnamed.PhotoEditorBinding;
import unnamed.ToolCheckedListener;
import unnamed.ToolbarBinding;
import unnamed.ViewInsets;
import unnamed.ViewLookup;

public class HomeworkPhotoEditorActivity extends BaseActivity {
    /**
     * Runs background tasks one at a time in the order they are submitted; onDestroy shuts it
     * down.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Assigned only by bindViews after every required view has been found; if any view is missing
     * it stays null and onCreate returns before using it.
     */
    public PhotoEditorBinding views;
    public Uri photoUri;
    /**
     * While false, onSaveInstanceState saves only the tool, colour and brush selections and skips
     * the crop and marks.
     */
    public boolean ready;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeSupport.enable(this);
        // On a missing view, bindViews returns false and onCreate stops here: no content view is
        // set and nothing below runs.
        if (!bindViews(getLayoutInflater().inflate(R.layout.activity_homework_photo_editor, null, false))) {
            return;
        }
        setContentView(this.views.root);
        InsetsListener insetsListener = new InsetsListener(5);
        ViewInsets.setListener(this.views.root, insetsListener);
        initializeToolbar();
        // A missing extra gives null and closes the screen before any listener or background work
        // is set up.
        this.photoUri = getPhotoUriFromIntent();
        if (this.photoUri == null) {
            finish();
            return;
        }
        // setupTools must run before restoreViewState: the listeners are then already registered,
        // so the check and setValue calls that restore a saved selection notify them.
        setupTools();
        restoreViewState(savedInstanceState);
        // Called directly so the editor's tool and hint are set even on a fresh start, when no
        // check call has fired the listener; if no button is checked, getCheckedButtonId returns
        // View.NO_ID, which selectTool treats as crop.
        selectTool(this.views.tools.getCheckedButtonId());
        setupActionButtons();
        // Runs last, after the tool, colour and brush are in place, and passes the saved state
        // (null on a fresh start) on to the background task.
        restoreOrLoadPhoto(savedInstanceState);
    }

    /** Looks up every view of the layout; reports the first one that is missing. */
    private boolean bindViews(View root) {
        if ((RadioButton) ViewLookup.findChildViewById(root, R.id.black) == null) {
            return reportMissingView(root, R.id.black);
        }
        if ((RadioButton) ViewLookup.findChildViewById(root, R.id.blue) == null) {
            return reportMissingView(root, R.id.blue);
        }
        Slider brush = (Slider) ViewLookup.findChildViewById(root, R.id.brush);
        if (brush == null) {
            return reportMissingView(root, R.id.brush);
        }
        if ((MaterialButton) ViewLookup.findChildViewById(root, R.id.circle) == null) {
            return reportMissingView(root, R.id.circle);
        }
        RadioGroup colors = (RadioGroup) ViewLookup.findChildViewById(root, R.id.colors);
        if (colors == null) {
            return reportMissingView(root, R.id.colors);
        }
        if ((MaterialButton) ViewLookup.findChildViewById(root, R.id.crop) == null) {
            return reportMissingView(root, R.id.crop);
        }
        if ((MaterialButton) ViewLookup.findChildViewById(root, R.id.draw) == null) {
            return reportMissingView(root, R.id.draw);
        }
        HomeworkPhotoEditorView editor = (HomeworkPhotoEditorView) ViewLookup.findChildViewById(root, R.id.editor);
        if (editor == null) {
            return reportMissingView(root, R.id.editor);
        }
        TextView editorHint = (TextView) ViewLookup.findChildViewById(root, R.id.editorHint);
        if (editorHint == null) {
            return reportMissingView(root, R.id.editorHint);
        }
        if ((MaterialButton) ViewLookup.findChildViewById(root, R.id.highlight) == null) {
            return reportMissingView(root, R.id.highlight);
        }
        ProgressBar loading = (ProgressBar) ViewLookup.findChildViewById(root, R.id.loading);
        if (loading == null) {
            return reportMissingView(root, R.id.loading);
        }
        LinearLayout layout = (LinearLayout) root;
        if ((MaterialButton) ViewLookup.findChildViewById(root, R.id.rectangle) == null) {
            return reportMissingView(root, R.id.rectangle);
        }
        if ((RadioButton) ViewLookup.findChildViewById(root, R.id.red) == null) {
            return reportMissingView(root, R.id.red);
        }
        MaterialButton reset = (MaterialButton) ViewLookup.findChildViewById(root, R.id.reset);
        if (reset == null) {
            return reportMissingView(root, R.id.reset);
        }
        View toolbarView = ViewLookup.findChildViewById(root, R.id.toolbar);
        if (toolbarView == null) {
            return reportMissingView(root, R.id.toolbar);
        }
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        MaterialButtonToggleGroup tools = (MaterialButtonToggleGroup) ViewLookup.findChildViewById(root, R.id.tools);
        if (tools == null) {
            return reportMissingView(root, R.id.tools);
        }
        MaterialButton undo = (MaterialButton) ViewLookup.findChildViewById(root, R.id.undo);
        if (undo == null) {
            return reportMissingView(root, R.id.undo);
        }
        MaterialButton usePhoto = (MaterialButton) ViewLookup.findChildViewById(root, R.id.usePhoto);
        if (usePhoto == null) {
            return reportMissingView(root, R.id.usePhoto);
        }
        PhotoEditorBinding binding = new PhotoEditorBinding(0);
        binding.root = layout;
        binding.brush = brush;
        binding.colors = colors;
        binding.editor = editor;
        binding.editorHint = editorHint;
        binding.loading = loading;
        binding.reset = reset;
        binding.toolbar = toolbar;
        binding.tools = tools;
        binding.undo = undo;
        binding.usePhoto = usePhoto;
        this.views = binding;
        return true;
    }

    /**
     * getResourceName turns the numeric ID into a readable resource name for the message;
     * returning false lets each check in bindViews end with a single return statement.
     */
    private static boolean reportMissingView(View root, int id) {
        InsetsListener.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        return false;
    }

    @Override
    public final void onDestroy() {
        // shutdown lets an already queued task finish but rejects any new submissions.
        this.backgroundExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.ready) {
            HomeworkPhotoEditorView editor = this.views.editor;
            Bundle edits = new Bundle();
            RectF crop = editor.cropRect;
            // The crop rectangle is flattened into four floats in the order left, top, right,
            // bottom.
            edits.putFloatArray("crop", new float[]{crop.left, crop.top, crop.right, crop.bottom});
            ArrayList<Bundle> marks = new ArrayList<>();
            ArrayList<Annotation> editorMarks = editor.shapes;
            int size = editorMarks.size();
            // Index loop over the editor's shape list; skipped marks leave no gap, so marks holds
            // only the finished shapes, in drawing order.
            for (int i = 0; i < size; i++) {
                Annotation mark = editorMarks.get(i);
                // The mark still being drawn is not saved
                if (mark == editor.activeShape) {
                    continue;
                }
                Bundle markState = new Bundle();
                // Point values are copied one by one into a primitive float array, because Bundle
                // stores float arrays and not lists of Float.
                int pointCount = mark.points.size();
                float[] points = new float[pointCount];
                for (int p = 0; p < pointCount; p++) {
                    points[p] = mark.points.get(p);
                }
                markState.putFloatArray("points", points);
                markState.putInt("color", mark.color);
                markState.putFloat("width", mark.strokeWidth);
                // The tool is stored by enum name, and highlight is stored separately as a flag
                // that is true only for HIGHLIGHT.
                markState.putString("tool", mark.tool.name());
                markState.putBoolean("highlight", mark.tool == AnnotationTool.HIGHLIGHT);
                marks.add(markState);
            }
            edits.putParcelableArrayList("marks", marks);
            // Copied into a new ArrayList because putParcelableArrayList takes an ArrayList.
            edits.putParcelableArrayList("crop_history", new ArrayList<>(editor.undoHistory));
            outState.putBundle("edits", edits);
        }
        // These three values are saved even when ready is false, so the controls survive
        // recreation before the photo has loaded.
        outState.putInt("selected_tool", this.views.tools.getCheckedButtonId());
        outState.putInt("selected_color", this.views.colors.getCheckedRadioButtonId());
        outState.putFloat("brush_size", this.views.brush.getValue());
    }

    private void initializeToolbar() {
        this.views.toolbar.title.setText(R.string.hw_edit_photo);
        // INVISIBLE hides the action button but keeps its space, so the toolbar layout does not
        // shift.
        this.views.toolbar.actionButton.setVisibility(View.INVISIBLE);
        this.views.toolbar.backButton
                .setOnClickListener(new EditorClickListener(this, 0));
    }

    private Uri getPhotoUriFromIntent() {
        String uri = getIntent().getStringExtra("photo_uri");
        // Uri.parse does not check the string, so null comes back only when the extra is absent.
        return uri != null ? Uri.parse(uri) : null;
    }

    private void setupTools() {
        ToolCheckedListener toolListener = new ToolCheckedListener(this, 0);
        this.views.tools.addOnButtonCheckedListener(toolListener);
        this.views.colors.setOnCheckedChangeListener(new InkCheckedListener(this));
        // Sets the starting ink directly, because on a fresh start no check call reaches the
        // colour listener.
        this.views.editor.setInk(Color.rgb(179, 38, 50));
        BrushChangeListener brushListener = new BrushChangeListener(this);
        this.views.brush.addOnChangeListener(brushListener);
    }

    private void restoreViewState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        // Each default (crop tool, red colour, brush 6.0) applies only when the bundle lacks that
        // key; a null bundle skips all three.
        this.views.tools.check(savedInstanceState.getInt("selected_tool", R.id.crop));
        this.views.colors.check(savedInstanceState.getInt("selected_color", R.id.red));
        this.views.brush.setValue(savedInstanceState.getFloat("brush_size", 6.0F));
    }

    /**
     * Maps a checked button ID to an editor tool and hint text. Any ID not listed falls to the
     * crop branch: for example, getCheckedButtonId returns View.NO_ID (-1) when nothing is
     * checked, which gives CROP with the crop hint.
     */
    public final void selectTool(int checkedId) {
        AnnotationTool tool;
        int hint;
        if (checkedId == R.id.draw) {
            tool = AnnotationTool.DRAW;
            hint = R.string.hw_draw_hint;
        } else if (checkedId == R.id.highlight) {
            tool = AnnotationTool.HIGHLIGHT;
            hint = R.string.hw_highlight_hint;
        } else if (checkedId == R.id.circle) {
            tool = AnnotationTool.ELLIPSE;
            hint = R.string.hw_circle_hint;
        } else if (checkedId == R.id.rectangle) {
            tool = AnnotationTool.RECTANGLE;
            hint = R.string.hw_rectangle_hint;
        } else {
            tool = AnnotationTool.CROP;
            hint = R.string.hw_crop_hint;
        }
        this.views.editor.setTool(tool);
        this.views.editorHint.setText(hint);
        // Posted to the tool group's message queue, so the runnable runs after the current call
        // returns rather than immediately.
        this.views.tools.post(new EditorRunnable(this, 1));
    }

    private void setupActionButtons() {
        this.views.undo.setOnClickListener(new EditorClickListener(this, 1));
        this.views.reset.setOnClickListener(new EditorClickListener(this, 2));
        this.views.usePhoto.setOnClickListener(new EditorClickListener(this, 3));
    }

    private void restoreOrLoadPhoto(Bundle savedInstanceState) {
        BackgroundTask task = new BackgroundTask(this, savedInstanceState, 11);
        this.backgroundExecutor.execute(task);
    }

    public final void setControlsEnabled(boolean enabled) {
        // ViewGroup.setEnabled does not pass down to children, so the loops below enable or
        // disable each tool button and colour radio button one by one.
        this.views.editor.setEnabled(enabled);
        this.views.usePhoto.setEnabled(enabled);
        this.views.undo.setEnabled(enabled);
        this.views.reset.setEnabled(enabled);
        for (int i = 0; i < this.views.tools.getChildCount(); i++) {
            this.views.tools.getChildAt(i).setEnabled(enabled);
        }
        for (int i = 0; i < this.views.colors.getChildCount(); i++) {
            this.views.colors.getChildAt(i).setEnabled(enabled);
        }
        this.views.brush.setEnabled(enabled);
    }
}
