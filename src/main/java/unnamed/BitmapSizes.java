package unnamed;

/** Checks the size of a crop before the editor exports it. */
public final class BitmapSizes {
    /** A crop's longer side may be at most this many times its shorter side. */
    public static final int MAX_RATIO = 10;

    private BitmapSizes() {
    }

    /**
     * 0 when a w × h crop can be used; 1 when it has fewer than minPixels pixels; 2 when it is
     * longer than MAX_RATIO times its width (or the other way round).
     */
    public static int checkSize(long minPixels, int w, int h) {
        if ((long) w * h < minPixels) {
            return 1;
        }
        if (Math.max(w, h) > (long) MAX_RATIO * Math.min(w, h)) {
            return 2;
        }
        return 0;
    }
}
