// Stand-in for the host's error: the clean of an existing directory schema failed.
package fuego.directory.exception;

import fuego.directory.DirectoryException;

public class CouldNotCleanSchemaException extends DirectoryException {

    public CouldNotCleanSchemaException(String message) {
        super(message);
    }

    public CouldNotCleanSchemaException(String message, Throwable cause) {
        super(message, cause);
    }
}
