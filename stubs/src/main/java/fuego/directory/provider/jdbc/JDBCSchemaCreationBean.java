// Stand-in for the host's parameters for creating a directory schema in a JDBC database.
package fuego.directory.provider.jdbc;

import fuego.directory.DefaultDirectoryConfiguration;
import fuego.directory.provider.SchemaCreationBean;

import java.util.Properties;

/** Starts from the configuration: its url, its connection user as DBA, its administrator. */
public class JDBCSchemaCreationBean implements SchemaCreationBean {

    private final Properties properties = new Properties();

    public JDBCSchemaCreationBean(DefaultDirectoryConfiguration configuration) {
        Properties connection = configuration.getConnection();
        put("url", connection.getProperty("url"));
        put("dba_user", connection.getProperty("user"));
        put("dba_password", connection.getProperty("password"));
        put("admin", configuration.getAdmin());
        put("admin_password", configuration.getAdminPassword());
    }

    public void setDbaUser(String dbaUser) {
        put("dba_user", dbaUser);
    }

    public void setDbaPassword(String dbaPassword) {
        put("dba_password", dbaPassword);
    }

    public void setOrganizationName(String organizationName) {
        put("organization", organizationName);
    }

    /** url, dba_user, dba_password, admin, admin_password and organization, where set. */
    public Properties asProperties() {
        Properties copy = new Properties();
        copy.putAll(properties);
        return copy;
    }

    private void put(String name, String value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.setProperty(name, value);
        }
    }
}
