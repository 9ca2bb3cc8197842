/*
 * Gives bytes as a whole percent of total, truncated, or -1 when total is zero or less. For
 * example, 512 of 2048 gives 25.
 */
package unnamed;

public final class ProgressMath {
    public static int percent(long bytes, long total) {
        return total <= 0 ? -1 : (int) (bytes * 100 / total);
    }
}
