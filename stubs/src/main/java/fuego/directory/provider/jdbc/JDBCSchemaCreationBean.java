// Stand-in for the host's parameters for creating a directory schema in a JDBC database.
package fuego.directory.provider.jdbc;

import fuego.directory.provider.SchemaCreationBean;
import java.util.Properties;

public class JDBCSchemaCreationBean implements SchemaCreationBean {

    public void setDbaUser(String dbaUser) {
        throw new UnsupportedOperationException("JDBCSchemaCreationBean.setDbaUser");
    }

    public void setDbaPassword(String dbaPassword) {
        throw new UnsupportedOperationException("JDBCSchemaCreationBean.setDbaPassword");
    }

    public void setOrganizationName(String organizationName) {
        throw new UnsupportedOperationException("JDBCSchemaCreationBean.setOrganizationName");
    }

    public Properties asProperties() {
        throw new UnsupportedOperationException("JDBCSchemaCreationBean.asProperties");
    }
}
