/*
 * Pairs a context with the private preferences file named after its package.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A context with its app's package-named preferences.
 */
public final class ValueHolder {
    public final Context context;
    public final SharedPreferences preferences;

    public ValueHolder(Context context) {
        this.context = context;
        // This is the file where ToolbarBinding.getSavedLogin reads token and teacher_id.
        this.preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
