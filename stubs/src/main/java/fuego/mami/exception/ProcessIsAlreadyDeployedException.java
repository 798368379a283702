// Stand-in for the host's failure to deploy a process that is deployed already.
package fuego.mami.exception;

public class ProcessIsAlreadyDeployedException extends MAMIException {

    public ProcessIsAlreadyDeployedException(String message) {
        super(message);
    }

    public ProcessIsAlreadyDeployedException(String message, Throwable cause) {
        super(message, cause);
    }
}
