// Stand-in for the host's failure of a role mapping that leaves a project role unmapped.
package fuego.mami.exception;

public class IncompleteRoleMappingException extends MAMIException {

    public IncompleteRoleMappingException(String message) {
        super(message);
    }

    public IncompleteRoleMappingException(String message, Throwable cause) {
        super(message, cause);
    }
}
