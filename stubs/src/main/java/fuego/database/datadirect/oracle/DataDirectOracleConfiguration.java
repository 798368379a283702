// Stand-in for the host's Oracle database connection settings (host, port, user, password, sid, schema).
package fuego.database.datadirect.oracle;

import fuego.configuration.impl.DatabaseConfiguration;
import java.util.Properties;

/** The sid names the database on the HSQLDB server that stands in for Oracle. */
public class DataDirectOracleConfiguration extends DatabaseConfiguration {

    public DataDirectOracleConfiguration(Properties properties) {
        super(properties);
    }

    public void setSid(String sid) {
        set("sid", sid);
    }

    /** The stand-in's connector opens the user's own schema only, so another schema cannot be chosen. */
    public void setSchema(String schema) {
        throw new UnsupportedOperationException("DataDirectOracleConfiguration.setSchema: the stand-in connects to the user's"
                + " default schema; leave schema out (asked for [" + schema + "])");
    }

    protected String databaseName() {
        return get("sid");
    }
}
