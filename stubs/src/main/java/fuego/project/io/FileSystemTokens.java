// Stand-in for the host's file system naming rules of projects.
package fuego.project.io;

import java.io.File;

public class FileSystemTokens {

    /** A project directory's name ends with ".fpr". */
    public static boolean isValidProject(File file) {
        return file.getName().endsWith(".fpr");
    }
}
