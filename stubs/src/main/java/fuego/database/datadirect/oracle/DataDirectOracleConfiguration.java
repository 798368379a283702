// Stand-in for the host's Oracle database connection settings (host, port, user, password, sid, schema).
package fuego.database.datadirect.oracle;

import fuego.configuration.impl.DatabaseConfiguration;
import java.util.Properties;

public class DataDirectOracleConfiguration extends DatabaseConfiguration {

    public DataDirectOracleConfiguration(Properties properties) {
        throw new UnsupportedOperationException("DataDirectOracleConfiguration.<init>");
    }

    public void setSid(String sid) {
        throw new UnsupportedOperationException("DataDirectOracleConfiguration.setSid");
    }

    public void setSchema(String schema) {
        throw new UnsupportedOperationException("DataDirectOracleConfiguration.setSchema");
    }
}
