// Stand-in for the host's failure to create a database user or database.
package fuego.mami.exception;

public class CannotCreateDatabaseException extends MAMIException {

    public CannotCreateDatabaseException(String message) {
        super(message);
    }

    public CannotCreateDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
