// Stand-in for the host's failure to drop a database or its tables.
package fuego.mami.exception;

public class CannotDropDatabaseException extends MAMIException {

    public CannotDropDatabaseException(String message) {
        super(message);
    }

    public CannotDropDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
