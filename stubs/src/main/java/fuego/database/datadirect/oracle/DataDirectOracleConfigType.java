// Stand-in for the host's configuration type of Oracle JDBC connections.
package fuego.database.datadirect.oracle;

import fuego.configuration.ConfigType;

public class DataDirectOracleConfigType extends ConfigType {

    private static final DataDirectOracleConfigType INSTANCE = new DataDirectOracleConfigType();

    private DataDirectOracleConfigType() {
        super("DataDirectOracle");
    }

    public static DataDirectOracleConfigType get() {
        return INSTANCE;
    }
}
