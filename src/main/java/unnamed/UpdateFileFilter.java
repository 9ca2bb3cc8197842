/*
 * Accepts finished and partial update packages, that is, names ending in .apk or .apk.part.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public class UpdateFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(".apk") || file.getName().endsWith(".apk.part");
    }
}
