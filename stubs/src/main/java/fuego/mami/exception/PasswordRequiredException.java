// Stand-in for the host's failure of a database operation that needs the administrator password.
package fuego.mami.exception;

public class PasswordRequiredException extends MAMIException {

    public PasswordRequiredException(String message) {
        super(message);
    }

    public PasswordRequiredException(String message, Throwable cause) {
        super(message, cause);
    }
}
