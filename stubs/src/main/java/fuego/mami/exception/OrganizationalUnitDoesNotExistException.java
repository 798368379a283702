// Stand-in for the host's failure on an organizational unit missing from the directory.
package fuego.mami.exception;

public class OrganizationalUnitDoesNotExistException extends MAMIException {

    public OrganizationalUnitDoesNotExistException(String message) {
        super(message);
    }

    public OrganizationalUnitDoesNotExistException(String message, Throwable cause) {
        super(message, cause);
    }
}
