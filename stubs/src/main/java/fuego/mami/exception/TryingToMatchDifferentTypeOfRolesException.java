// Stand-in for the host's failure to map a role onto a role of another kind.
package fuego.mami.exception;

public class TryingToMatchDifferentTypeOfRolesException extends MAMIException {

    public TryingToMatchDifferentTypeOfRolesException(String message) {
        super(message);
    }

    public TryingToMatchDifferentTypeOfRolesException(String message, Throwable cause) {
        super(message, cause);
    }
}
