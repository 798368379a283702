// Stand-in for the host's failure to create the tables of a database schema.
package fuego.mami.exception;

public class CannotCreateDataStructureException extends MAMIException {

    public CannotCreateDataStructureException(String message) {
        super(message);
    }

    public CannotCreateDataStructureException(String message, Throwable cause) {
        super(message, cause);
    }
}
