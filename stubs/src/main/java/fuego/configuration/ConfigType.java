// Stand-in for the host's connector configuration type (one shared instance per type).
package fuego.configuration;

import fuego.database.datadirect.oracle.DataDirectOracleConfigType;
import fuego.database.datadirect.sqlserver.DataDirectSQLServerConfigType;

public class ConfigType {

    private final String name;
    private final ConfigType baseType;

    protected ConfigType(String name) {
        this(name, null);
    }

    /** A type of the family of baseType. */
    protected ConfigType(String name, ConfigType baseType) {
        this.name = name;
        this.baseType = baseType;
    }

    public String getName() {
        return name;
    }

    /** The family the type belongs to: itself for a base type. */
    public ConfigType getBaseType() {
        return baseType == null ? this : baseType;
    }

    /** The known type of that name. */
    public static ConfigType forName(String name) {
        ConfigType[] known = {KnownConfigTypes.SQL, KnownConfigTypes.JCL, DataDirectOracleConfigType.get(), DataDirectSQLServerConfigType.get()};
        for (ConfigType type : known) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown configuration type [" + name + "]");
    }

    public String toString() {
        return name;
    }
}
