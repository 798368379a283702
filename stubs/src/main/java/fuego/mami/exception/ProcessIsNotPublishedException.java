// Stand-in for the host's failure to deploy a process that is not published.
package fuego.mami.exception;

public class ProcessIsNotPublishedException extends MAMIException {

    public ProcessIsNotPublishedException(String message) {
        super(message);
    }

    public ProcessIsNotPublishedException(String message, Throwable cause) {
        super(message, cause);
    }
}
