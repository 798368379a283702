// Stand-in for the host's failure to empty a database schema.
package fuego.mami.exception;

public class CannotCleanDatabaseException extends MAMIException {

    public CannotCleanDatabaseException(String message) {
        super(message);
    }

    public CannotCleanDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
