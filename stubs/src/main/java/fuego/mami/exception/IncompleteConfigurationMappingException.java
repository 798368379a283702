// Stand-in for the host's failure of a configuration mapping that leaves a project configuration unmapped.
package fuego.mami.exception;

public class IncompleteConfigurationMappingException extends MAMIException {

    public IncompleteConfigurationMappingException(String message) {
        super(message);
    }

    public IncompleteConfigurationMappingException(String message, Throwable cause) {
        super(message, cause);
    }
}
