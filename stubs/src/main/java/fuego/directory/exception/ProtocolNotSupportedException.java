// Stand-in for the host's error: no directory provider for the configuration type.
package fuego.directory.exception;

import fuego.directory.DirectoryException;

public class ProtocolNotSupportedException extends DirectoryException {

    public ProtocolNotSupportedException(String message) {
        super(message);
    }

    public ProtocolNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
