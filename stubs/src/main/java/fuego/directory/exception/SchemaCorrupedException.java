// Stand-in for the host's error: the existing directory schema is corrupted.
package fuego.directory.exception;

import fuego.directory.DirectoryException;

public class SchemaCorrupedException extends DirectoryException {

    public SchemaCorrupedException(String message) {
        super(message);
    }

    public SchemaCorrupedException(String message, Throwable cause) {
        super(message, cause);
    }
}
