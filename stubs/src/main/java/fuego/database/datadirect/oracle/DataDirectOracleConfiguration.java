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

    /** The schema the connector's connection works in. */
    public void setSchema(String schema) {
        set("schema", schema);
    }

    protected String databaseName() {
        return get("sid");
    }
}
