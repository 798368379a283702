// Stand-in for the host's connector service: the set of configured connectors, started and stopped as a whole.
package fuego.connector;

import fuego.configuration.Configuration;
import fuego.configuration.ConfigurationManager;
import fuego.configuration.ConfigurationSet;
import fuego.connector.spi.ConnectorInterface;
import fuego.directory.DirectorySession;
import fuego.lang.DefaultEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/** One connector a configuration; connections open once the service is started and close when it stops. */
public class ConnectorService {

    private final Map<String, Connector> connectors = new LinkedHashMap<String, Connector>();
    private boolean started = false;

    private ConnectorService(Collection<Configuration> configurations) {
        for (Configuration configuration : configurations) {
            connectors.put(configuration.getName(), new Connector(configuration));
        }
    }

    /** From a configurations XML document (the connector file). */
    public static ConnectorService create(InputStream in, DefaultEnvironment env) throws ConnectorException {
        try {
            return new ConnectorService(ConfigurationManager.read(in));
        } catch (IOException e) {
            throw new ConnectorException("Cannot read the connector file: " + e.getMessage(), e);
        }
    }

    public static ConnectorService create(ConfigurationSet set) throws ConnectorException {
        return new ConnectorService(set.getConfigurations());
    }

    /** From the connector configurations stored in the directory. */
    public static ConnectorService createFromDirectory(DirectorySession session, DefaultEnvironment env) throws ConnectorException {
        try {
            return new ConnectorService(ConfigurationManager.createFromDirectory(session).getConfigurations());
        } catch (IOException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    public void start() throws ConnectorException {
        started = true;
    }

    /** Closes every connection the connectors opened. */
    public void stop() {
        started = false;
        for (Connector connector : connectors.values()) {
            connector.close();
        }
    }

    public Enumeration<ConnectorInterface> getConnectors() {
        return Collections.enumeration(Collections.<ConnectorInterface>unmodifiableCollection(connectors.values()));
    }

    /** The started service's connector of that configuration name. */
    Connector getConnector(String name) throws ConnectorException {
        if (!started) {
            throw new ConnectorException("The connector service is not started");
        }
        Connector connector = connectors.get(name);
        if (connector == null) {
            throw new ConnectorException("No connector configuration named [" + name + "]");
        }
        return connector;
    }
}
