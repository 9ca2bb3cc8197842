package unnamed;

/**
 * The update's stages as numbers and as the names stored under "stage": 1 downloading, 2 preparing,
 * 3 ready, 4 installing, 5 error, 6 complete.
 */
public final class UpdateStages {
    private static final String[] NAMES = {"DOWNLOADING", "PREPARING", "READY", "INSTALLING", "ERROR", "COMPLETE"};

    private UpdateStages() {
    }

    public static String nameOf(int stage) {
        if (stage < 1 || stage > NAMES.length) throw new IllegalArgumentException("No update stage " + stage);
        return NAMES[stage - 1];
    }

    public static int fromName(String name) {
        for (int index = 0; index < NAMES.length; index++)
            if (NAMES[index].equals(name)) return index + 1;
        throw new IllegalArgumentException("No update stage " + name);
    }
}
