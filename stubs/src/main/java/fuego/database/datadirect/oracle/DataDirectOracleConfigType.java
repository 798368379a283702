// Stand-in for the host's configuration type of Oracle JDBC connections.
package fuego.database.datadirect.oracle;

import fuego.configuration.ConfigType;
import fuego.configuration.KnownConfigTypes;

public class DataDirectOracleConfigType extends ConfigType {

    private static final DataDirectOracleConfigType INSTANCE = new DataDirectOracleConfigType();

    private DataDirectOracleConfigType() {
        super("DataDirectOracle", KnownConfigTypes.SQL);
    }

    public static DataDirectOracleConfigType get() {
        return INSTANCE;
    }
}
