package unnamed;

import androidx.activity.result.ActivityResultLauncher;

/** A launcher registered by BaseActivity.registerLauncher; launch(input) starts its request. */
public final class PermissionLauncher<I> {
    public final ActivityResultLauncher<I> launcher;

    public PermissionLauncher(ActivityResultLauncher<I> launcher) {
        this.launcher = launcher;
    }

    public final void launch(I input) {
        launcher.launch(input);
    }
}
