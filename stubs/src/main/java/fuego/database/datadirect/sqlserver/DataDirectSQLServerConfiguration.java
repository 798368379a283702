// Stand-in for the host's SQL Server database connection settings (host, port, user, password, database).
package fuego.database.datadirect.sqlserver;

import fuego.configuration.impl.DatabaseConfiguration;
import java.util.Properties;

/** The database names the database on the HSQLDB server that stands in for SQL Server. */
public class DataDirectSQLServerConfiguration extends DatabaseConfiguration {

    public DataDirectSQLServerConfiguration(Properties properties) {
        super(properties);
    }

    public void setDatabase(String database) {
        set("database", database);
    }

    protected String databaseName() {
        return get("database");
    }
}
