// Stand-in for the host's JDBC helper: connections and database managers of the installed connector service, by configuration name.
package fuego.connector;

import fuego.jdbc.DatabaseManager;

import java.sql.Connection;
import java.sql.SQLException;

public class JDBCHelper {

    public static DatabaseManager getDatabaseManager(String connectorName) throws ConnectorException {
        return new DatabaseManager(ConnectorTransaction.getConnectorService().getConnector(connectorName).getProperties());
    }

    /** The connector's connection, part of the open transaction if there is one; the service closes it. */
    public static Connection getConnection(String connectorConfigurationName) throws ConnectorException, SQLException {
        Connection connection = ConnectorTransaction.getConnectorService().getConnector(connectorConfigurationName).getConnection();
        ConnectorTransaction.enlist(connection);
        return connection;
    }
}
