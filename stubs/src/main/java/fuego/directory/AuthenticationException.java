// Stand-in for the host's directory authentication failure: the participant is unknown or not allowed.
package fuego.directory;

public class AuthenticationException extends DirectoryException {

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
