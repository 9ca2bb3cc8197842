package unnamed;

/**
 * The view model's time source: its readings are SystemClock.elapsedRealtime(), taken by the
 * caller.
 */
public final class ElapsedClock {
}
