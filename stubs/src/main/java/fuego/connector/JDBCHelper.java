// Stand-in for the host's JDBC helper: connections and database managers of the installed connector service, by configuration name.
package fuego.connector;

import fuego.jdbc.DatabaseManager;

import java.sql.Connection;
import java.sql.SQLException;

public class JDBCHelper {

    public static DatabaseManager getDatabaseManager(String connectorName) throws ConnectorException {
        throw new UnsupportedOperationException("JDBCHelper.getDatabaseManager");
    }

    public static Connection getConnection(String connectorConfigurationName) throws ConnectorException, SQLException {
        throw new UnsupportedOperationException("JDBCHelper.getConnection");
    }
}
