/*
 * Builds a multipart form with one "text" part and one "files[]" part per URI, adds the stored
 * token as a Bearer header, and posts it to the homework-message endpoint under website_url. The
 * status code and body come back as a Result. execute() blocks, so load() must run off the main
 * thread. The file bytes are read from the content resolver only when OkHttp writes the body.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import cynetro.teacherapp.labbaikenglishschool.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Uploads one homework message: its text and its files (under "files[]") as multipart form data,
 * with the signed-in teacher's token. load() blocks until the server answers.
 */
public final class Loader {
    /**
     * One client is shared by every upload, so connections and threads are pooled across Loader
     * instances.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    public final Context context;
    public final String text;
    public final List<Uri> uris;

    public Loader(Context context, String text, List<Uri> uris) {
        // The application context is kept so a long upload does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.text = text;
        this.uris = uris;
    }

    public final Result load() throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("text", text);
        for (Uri uri : uris) {
            body.addFormDataPart("files[]", uri.getLastPathSegment(), new FileBody(context.getContentResolver(), uri));
        }
        String token = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("token", "");
        Request request = new Request.Builder()
                .url(context.getString(R.string.website_url) + "/api/teacher/post/homework-message.php")
                .header("Authorization", "Bearer " + token)
                .post(body.build())
                .build();
        // try-with-resources closes the response, and string() reads the whole body before that
        // happens.
        try (Response response = CLIENT.newCall(request).execute()) {
            return new Result(response.code(), response.body().string());
        }
    }

    /** A picked file, streamed from its URI while the request is written. */
    private static final class FileBody extends RequestBody {
        private final ContentResolver resolver;
        private final Uri uri;

        FileBody(ContentResolver resolver, Uri uri) {
            this.resolver = resolver;
            this.uri = uri;
        }

        @Override
        public MediaType contentType() {
            String type = resolver.getType(uri);
            // Falls back to application/octet-stream when the resolver knows no MIME type for the
            // URI.
            return MediaType.parse(type != null ? type : "application/octet-stream");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The stream is reopened on every write, so a retried request reads the file again
            // from its start.
            try (InputStream in = resolver.openInputStream(uri)) {
                sink.writeAll(Okio.source(in));
            }
        }
    }
}
