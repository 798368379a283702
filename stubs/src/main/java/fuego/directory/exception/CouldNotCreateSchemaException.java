// Stand-in for the host's error: the directory schema could not be created.
package fuego.directory.exception;

import fuego.directory.DirectoryException;

public class CouldNotCreateSchemaException extends DirectoryException {

    public CouldNotCreateSchemaException(String message) {
        super(message);
    }

    public CouldNotCreateSchemaException(String message, Throwable cause) {
        super(message, cause);
    }
}
