// Stand-in's own connector (no host class): one configuration of a connector service and its JDBC connection.
package fuego.connector;

import fuego.configuration.ConfigType;
import fuego.configuration.Configuration;
import fuego.connector.spi.JDBCConnectorInterface;
import fuego.directory.DirectoryDatabase;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/** Connects with the configuration's url, user and password properties, in its "schema" when it has one. */
class Connector implements JDBCConnectorInterface {

    private final Configuration configuration;
    private Connection connection;

    Connector(Configuration configuration) {
        this.configuration = configuration;
    }

    public String getName() {
        return configuration.getName();
    }

    public Properties getProperties() {
        return configuration.getProperties();
    }

    public ConfigType getConfigType() {
        return configuration.getType();
    }

    /** The connector's connection, opened on first use and kept until the service stops. */
    Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            Properties p = getProperties();
            connection = DirectoryDatabase.connect(p.getProperty("url"), p.getProperty("user"), p.getProperty("password"));
            if (p.getProperty("schema") != null) {
                connection.setSchema(p.getProperty("schema"));
            }
        }
        return connection;
    }

    void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot close connector [" + getName() + "]: " + e.getMessage(), e);
        } finally {
            connection = null;
        }
    }
}
