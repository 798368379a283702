// Stand-in for the host's connector transaction: the installed connector service and a transaction over its connections.
package fuego.connector;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** While a transaction is open, the connections JDBCHelper hands out take part in it. */
public class ConnectorTransaction {

    private static ConnectorService service;
    private static ConnectorTransaction current;

    private final List<Connection> connections = new ArrayList<Connection>();

    /** Installs the service that JDBCHelper looks connectors up in; null clears it. */
    public static void setConnectorService(ConnectorService service) {
        ConnectorTransaction.service = service;
    }

    static ConnectorService getConnectorService() throws ConnectorException {
        if (service == null) {
            throw new ConnectorException("No connector service is installed");
        }
        return service;
    }

    public static ConnectorTransaction start() throws ConnectorException {
        getConnectorService();
        current = new ConnectorTransaction();
        return current;
    }

    /** Makes the connection part of the open transaction, if there is one. */
    static void enlist(Connection connection) throws SQLException {
        if (current != null && !current.connections.contains(connection)) {
            connection.setAutoCommit(false);
            current.connections.add(connection);
        }
    }

    public void commit() throws ConnectorException {
        end(true);
    }

    public void rollback() throws ConnectorException {
        end(false);
    }

    private void end(boolean commit) throws ConnectorException {
        try {
            for (Connection connection : connections) {
                if (commit) {
                    connection.commit();
                } else {
                    connection.rollback();
                }
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new ConnectorException("Cannot end the transaction: " + e.getMessage(), e);
        } finally {
            connections.clear();
            if (current == this) {
                current = null;
            }
        }
    }
}
