package unnamed;

import androidx.activity.result.ActivityResultLauncher;

/** A launcher registered by BaseActivity.registerForResult; launch(input) starts its activity. */
public final class ResultLauncher<I> {
    public final ActivityResultLauncher<I> launcher;

    public ResultLauncher(ActivityResultLauncher<I> launcher) {
        this.launcher = launcher;
    }

    public final void launch(I input) {
        launcher.launch(input);
    }
}
