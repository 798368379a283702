// Stand-in for the host's failure to create a configuration whose name is already taken.
package fuego.mami.exception;

public class ConfigurationAlreadyExistsException extends MAMIException {

    public ConfigurationAlreadyExistsException(String message) {
        super(message);
    }

    public ConfigurationAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
