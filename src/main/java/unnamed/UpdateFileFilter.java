package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files an update run leaves in the update folder: APKs and their ".part" downloads.
 */
public class UpdateFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && (file.getName().endsWith(".apk") || file.getName().endsWith(".apk.part"));
    }
}
