package unnamed;

import android.content.Context;

/**
 * A context with its app's package-named preferences: {@code first} is the context given,
 * {@code second} the SharedPreferences.
 */
public final class ValueHolder {
    public final Object first;
    public final Object second;

    public ValueHolder(Context context) {
        this.first = context;
        this.second = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
