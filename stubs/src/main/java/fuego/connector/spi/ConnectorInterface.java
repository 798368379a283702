// Stand-in for the host's connector interface: one configured connector of a connector service.
package fuego.connector.spi;

import fuego.configuration.ConfigType;

public interface ConnectorInterface {

    ConfigType getConfigType();
}
