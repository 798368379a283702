// Stand-in for the host's configuration type of SQL Server JDBC connections.
package fuego.database.datadirect.sqlserver;

import fuego.configuration.ConfigType;

public class DataDirectSQLServerConfigType extends ConfigType {

    private static final DataDirectSQLServerConfigType INSTANCE = new DataDirectSQLServerConfigType();

    private DataDirectSQLServerConfigType() {
        super("DataDirectSQLServer");
    }

    public static DataDirectSQLServerConfigType get() {
        return INSTANCE;
    }
}
