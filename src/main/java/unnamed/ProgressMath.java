package unnamed;

public final class ProgressMath {
    private ProgressMath() {
    }

    /**
     * Percent of total that bytes make, or -1 when the total is unknown (0 or less).
     */
    public static int percent(long bytes, long total) {
        if (total <= 0) return -1;
        return (int) (bytes * 100 / total);
    }
}
