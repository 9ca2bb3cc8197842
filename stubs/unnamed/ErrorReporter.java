package unnamed;

import android.util.Log;

// Stand-in for a library's error reporter: holds the sink that errors are reported to; report(String)
// logs an error message.
public final class ErrorReporter {
    public interface Sink {
        void report(Throwable error);
    }

    public final Sink reporter;

    public ErrorReporter(Sink reporter) {
        this.reporter = reporter;
    }

    public static void report(String message) {
        Log.e("ErrorReporter", message);
    }
}
