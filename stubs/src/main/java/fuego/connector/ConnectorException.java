// Stand-in for the host's connector exception: failure to start, stop or use a connector service.
package fuego.connector;

public class ConnectorException extends Exception {

    public ConnectorException(String message) {
        super(message);
    }

    public ConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
