// Stand-in for the host's administration-interface exception: the root of the administration failures.
package fuego.mami.exception;

public class MAMIException extends Exception {

    public MAMIException(String message) {
        super(message);
    }

    public MAMIException(String message, Throwable cause) {
        super(message, cause);
    }
}
