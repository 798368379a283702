// Stand-in for the host's analyzer manager: the stored warehouse settings and the data warehouse database.
package fuego.mami;

import fuego.data.AnalyzerProperties;
import fuego.directory.DirObject;
import fuego.directory.DirectoryException;
import fuego.directory.DirectoryRuntimeException;
import fuego.directory.DirectorySession;
import fuego.mami.exception.CannotCreateDataStructureException;
import fuego.mami.exception.CannotCreateDatabaseException;
import fuego.mami.exception.CannotDropDatabaseException;
import fuego.mami.exception.CannotCleanDatabaseException;
import fuego.mami.exception.MAMIException;
import fuego.sql.DatabaseException;

/**
 * The data warehouse is the database of the properties' "configuration" connector, with the tables
 * of warehouse-schema.xml (see SchemaDatabase); every step is supported.
 */
public class AnalyzerManager {

    final DirectorySession session;

    AnalyzerManager(DirectorySession session) {
        this.session = session;
    }

    /** The stored properties, or null before any were stored. */
    public AnalyzerProperties getAnalyzerProperties() {
        try {
            DirObject stored = DirObject.fetch(session, AnalyzerProperties.KIND, "default");
            return stored == null ? null : new AnalyzerProperties(stored.getProperties());
        } catch (DirectoryException e) {
            throw new DirectoryRuntimeException(e.getMessage(), e);
        }
    }

    public void updateAnalyzerProperties(AnalyzerProperties properties) throws MAMIException {
        try {
            properties.store(session);
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    String connectorName(AnalyzerProperties properties) {
        return properties.getConfiguration();
    }

    String schemaResource() {
        return "warehouse-schema.xml";
    }

    private SchemaDatabase database() throws MAMIException {
        AnalyzerProperties properties = getAnalyzerProperties();
        if (properties == null) {
            throw new MAMIException("Properties for the datawarehouse has not been defined!");
        }
        return new SchemaDatabase(session, connectorName(properties), schemaResource());
    }

    public boolean supportsDBCreation() throws MAMIException {
        return true;
    }

    public boolean supportsDSCreation() throws MAMIException {
        return true;
    }

    public boolean supportsDSDropping() throws MAMIException {
        return true;
    }

    public boolean supportsDBDropping() throws MAMIException {
        return true;
    }

    public String showUser(String user, String password) throws MAMIException {
        try {
            return database().showUser(user);
        } catch (DatabaseException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    public String showDataStructure(String user, String password) throws MAMIException {
        return database().showTables();
    }

    public String showDropDataStructure(String user, String password) throws MAMIException {
        return database().showDropTables();
    }

    public String showDropDatabase(String user, String password) throws MAMIException {
        try {
            return database().showDropUser(user);
        } catch (DatabaseException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    public void createDatabase(String user, String password) throws MAMIException {
        try {
            database().createUser(user, password);
        } catch (DatabaseException e) {
            throw new CannotCreateDatabaseException(e.getMessage(), e);
        }
    }

    public void dropDatabase(String user, String password) throws MAMIException {
        try {
            database().dropUser(user, password);
        } catch (DatabaseException e) {
            throw new CannotDropDatabaseException(e.getMessage(), e);
        }
    }

    public void cleanDatabase(String user, String password) throws MAMIException {
        try {
            database().cleanTables(user, password);
        } catch (DatabaseException e) {
            throw new CannotCleanDatabaseException(e.getMessage(), e);
        }
    }

    public void createDataStructure(String user, String password) throws MAMIException {
        try {
            database().createTables();
        } catch (DatabaseException e) {
            throw new CannotCreateDataStructureException(e.getMessage(), e);
        }
    }

    public void dropDataStructure(String user, String password) throws MAMIException {
        try {
            database().dropTables(user, password);
        } catch (DatabaseException e) {
            throw new CannotDropDatabaseException(e.getMessage(), e);
        }
    }
}
