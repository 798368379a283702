// Stand-in for the host's file-system naming rules of projects.
package fuego.project.io;

import java.io.File;

public class FileSystemTokens {

    public static boolean isValidProject(File file) {
        throw new UnsupportedOperationException("FileSystemTokens.isValidProject");
    }
}
