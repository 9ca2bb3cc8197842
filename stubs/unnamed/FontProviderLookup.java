package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

// Stand-in for an emoji library's lookup of the system emoji font provider.
public final class FontProviderLookup {
    /** The first system app's content provider that answers the emoji font action, or null. */
    public static ProviderResult find(Context context) {
        Intent query = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(query, 0)) {
            if (info.providerInfo != null && info.providerInfo.applicationInfo != null
                    && (info.providerInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new ProviderResult(new ProviderState(info.providerInfo));
            }
        }
        return null;
    }
}
