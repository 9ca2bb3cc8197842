package unnamed;

import android.content.Context;

// Stand-in for an emoji library's background font loader: the context it looks the provider up with.
public final class EmojiLoader {
    public final Context context;

    public EmojiLoader(Context context) {
        this.context = context;
    }
}
