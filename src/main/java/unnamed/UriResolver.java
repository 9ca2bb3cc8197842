package unnamed;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked file into the app's cache, so it stays readable (and editable) after the
 * picker's grant ends, and gives the copy's URI.
 */
public final class UriResolver {
    private UriResolver() {
    }

    public static Uri resolve(Context context, Uri uri) throws IOException {
        String type = context.getContentResolver().getType(uri);
        String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        if (extension == null) {
            // A file URI carries its extension in its name.
            String name = uri.getLastPathSegment();
            int dot = name != null ? name.lastIndexOf('.') : -1;
            extension = dot >= 0 ? name.substring(dot + 1) : "bin";
        }
        File copy = new File(context.getCacheDir(), "attachment_" + System.nanoTime() + "." + extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        }
        return Uri.fromFile(copy);
    }
}
