// Stand-in for the host's failure on a role missing from the directory.
package fuego.mami.exception;

public class RoleDoesntExistException extends MAMIException {

    public RoleDoesntExistException(String message) {
        super(message);
    }

    public RoleDoesntExistException(String message, Throwable cause) {
        super(message, cause);
    }
}
