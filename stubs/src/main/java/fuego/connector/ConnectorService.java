// Stand-in for the host's connector service: the set of configured connectors, started and stopped as a whole.
package fuego.connector;

import fuego.configuration.ConfigurationSet;
import fuego.connector.spi.ConnectorInterface;
import fuego.directory.DirectorySession;
import fuego.lang.DefaultEnvironment;

import java.io.InputStream;
import java.util.Enumeration;

public class ConnectorService {

    public static ConnectorService create(InputStream in, DefaultEnvironment env) throws ConnectorException {
        throw new UnsupportedOperationException("ConnectorService.create");
    }

    public static ConnectorService create(ConfigurationSet set) throws ConnectorException {
        throw new UnsupportedOperationException("ConnectorService.create");
    }

    public static ConnectorService createFromDirectory(DirectorySession session, DefaultEnvironment env) throws ConnectorException {
        throw new UnsupportedOperationException("ConnectorService.createFromDirectory");
    }

    public void start() throws ConnectorException {
        throw new UnsupportedOperationException("ConnectorService.start");
    }

    public void stop() {
        throw new UnsupportedOperationException("ConnectorService.stop");
    }

    public Enumeration<ConnectorInterface> getConnectors() {
        throw new UnsupportedOperationException("ConnectorService.getConnectors");
    }
}
