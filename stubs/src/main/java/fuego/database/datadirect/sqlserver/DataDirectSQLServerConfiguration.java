// Stand-in for the host's SQL Server database connection settings (host, port, user, password, database).
package fuego.database.datadirect.sqlserver;

import fuego.configuration.impl.DatabaseConfiguration;
import java.util.Properties;

public class DataDirectSQLServerConfiguration extends DatabaseConfiguration {

    public DataDirectSQLServerConfiguration(Properties properties) {
        throw new UnsupportedOperationException("DataDirectSQLServerConfiguration.<init>");
    }

    public void setDatabase(String database) {
        throw new UnsupportedOperationException("DataDirectSQLServerConfiguration.setDatabase");
    }
}
