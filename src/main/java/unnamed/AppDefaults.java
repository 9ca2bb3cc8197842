package unnamed;

import androidx.appcompat.app.AppCompatDelegate;

/** Called before super.onCreate: the app's colours are fixed light ones, so night mode is off. */
public final class AppDefaults {
    private AppDefaults() {
    }

    public static void apply() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
