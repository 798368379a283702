// Stand-in for the host's failure on a variable or business parameter missing from the directory.
package fuego.mami.exception;

public class VariableDoesntExistException extends MAMIException {

    public VariableDoesntExistException(String message) {
        super(message);
    }

    public VariableDoesntExistException(String message, Throwable cause) {
        super(message, cause);
    }
}
