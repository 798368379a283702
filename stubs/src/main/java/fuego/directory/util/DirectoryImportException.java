// Stand-in for the host's error while importing directory objects from a file.
package fuego.directory.util;

import fuego.directory.DirectoryException;

public class DirectoryImportException extends DirectoryException {

    public DirectoryImportException(String message) {
        super(message);
    }

    public DirectoryImportException(String message, Throwable cause) {
        super(message, cause);
    }
}
