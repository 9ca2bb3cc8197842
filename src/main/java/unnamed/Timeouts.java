package unnamed;

import java.util.concurrent.TimeUnit;

/** Stands in for OkHttp's timeout conversion: a duration in seconds as milliseconds. */
public final class Timeouts {
    private Timeouts() {
    }

    public static long secondsToMillis(long seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }
}
