// Stand-in for the host's failure on a configuration that a mapping names but that does not exist.
package fuego.mami.exception;

public class ConfigurationDoesntExistException extends MAMIException {

    public ConfigurationDoesntExistException(String configurationName) {
        super("Configuration does not exist: " + configurationName);
    }

    public ConfigurationDoesntExistException(String message, Throwable cause) {
        super(message, cause);
    }
}
