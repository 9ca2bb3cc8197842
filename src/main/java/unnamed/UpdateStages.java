/*
 * Maps update stage numbers 1 to 6 to their stored names and back; for example, 3 is READY and 5
 * is ERROR.
 */
package unnamed;

public final class UpdateStages {
    private static final String[] NAMES = {"DOWNLOADING", "PREPARING", "READY", "INSTALLING", "ERROR", "COMPLETE"};

    public static String nameOf(int stage) {
        // Numbers start at 1, so stage 1 reads NAMES[0]. A stage of 0 or 7 throws
        // ArrayIndexOutOfBoundsException.
        return NAMES[stage - 1];
    }

    public static int fromName(String name) {
        for (int index = 0; index < NAMES.length; index++)
            if (NAMES[index].equals(name)) return index + 1;
        throw new IllegalArgumentException("No update stage " + name);
    }
}
