// Stand-in for the host's JDBC connector interface: a connector whose configuration is a JDBC (SQL) one.
package fuego.connector.spi;

import java.util.Properties;

public interface JDBCConnectorInterface extends ConnectorInterface {

    String getName();

    Properties getProperties();
}
