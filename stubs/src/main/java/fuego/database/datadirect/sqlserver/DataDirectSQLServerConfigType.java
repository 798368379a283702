// Stand-in for the host's configuration type of SQL Server JDBC connections.
package fuego.database.datadirect.sqlserver;

import fuego.configuration.ConfigType;
import fuego.configuration.KnownConfigTypes;

public class DataDirectSQLServerConfigType extends ConfigType {

    private static final DataDirectSQLServerConfigType INSTANCE = new DataDirectSQLServerConfigType();

    private DataDirectSQLServerConfigType() {
        super("DataDirectSQLServer", KnownConfigTypes.SQL);
    }

    public static DataDirectSQLServerConfigType get() {
        return INSTANCE;
    }
}
