// Stand-in for the host's engine: an engine of the directory, its recorded status and its database.
package fuego.mami;

import fuego.directory.DirObject;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.mami.exception.CannotCleanDatabaseException;
import fuego.mami.exception.CannotCreateDatabaseException;
import fuego.mami.exception.CannotDropDatabaseException;
import fuego.mami.exception.MAMIException;
import fuego.papi.impl.EngineStatus;
import fuego.prefs.engine.EnginePreferences;
import fuego.prefs.engine.base.BaseEnginePreferences;
import fuego.sql.DatabaseException;

import java.util.Properties;

/**
 * No engine process runs: start and shutdown record the status (and the start arguments) on the
 * engine's directory object. The engine's database is the one of its creation connector
 * configuration (see SchemaDatabase), with the tables of engine-schema.xml and, for the archive,
 * engine-archive-schema.xml.
 */
public class Engine {

    private static final String TABLES = "engine-schema.xml";
    private static final String ARCHIVE = "engine-archive-schema.xml";

    private final DirectorySession session;
    private final String id;
    private final BaseEnginePreferences prefs;

    Engine(DirectorySession session, String id, BaseEnginePreferences prefs) {
        this.session = session;
        this.id = id;
        this.prefs = prefs;
    }

    /** An editable copy of the stored preferences. */
    public EditableEngine getEditable() throws MAMIException {
        return new EditableEngine(EngineManager.load(session, id));
    }

    public BaseEnginePreferences getProperties() throws MAMIException {
        return prefs;
    }

    public void startLocal(String args, String vmArgs) throws MAMIException {
        record("RUNNING", args, vmArgs);
    }

    public EngineStatus getStatus() throws MAMIException {
        return new EngineStatus(row().getProperty("status"));
    }

    public void shutdown(int timeout) throws MAMIException {
        record("STOPPED", null, null);
    }

    private Properties row() throws MAMIException {
        try {
            DirObject engine = DirObject.fetch(session, EnginePreferences.ENGINE, id);
            if (engine == null) {
                throw new MAMIException("Engine [" + id + "] is no longer in the directory");
            }
            return engine.getProperties();
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    private void record(String status, String args, String vmArgs) throws MAMIException {
        Properties properties = row();
        properties.setProperty("status", status);
        if (args != null) {
            properties.setProperty("arguments", args);
            properties.setProperty("javaArguments", vmArgs);
        }
        try {
            DirObject.put(session, EnginePreferences.ENGINE, id, null, properties);
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    private SchemaDatabase database(String resource) {
        return new SchemaDatabase(session, prefs.getCreationConfiguration().getValue(), resource);
    }

    public void createDataStructure(String user, String password) throws MAMIException {
        try {
            database(TABLES).createTables();
        } catch (DatabaseException e) {
            throw new CannotCreateDatabaseException(e.getMessage(), e);
        }
    }

    public void dropDatabase(String user, String password) throws CannotDropDatabaseException, MAMIException {
        try {
            database(TABLES).dropTables(user, password);
            database(TABLES).dropUser(user, password);
        } catch (DatabaseException e) {
            throw new CannotDropDatabaseException(e.getMessage(), e);
        }
    }

    public void createDatabase(String user, String password) throws CannotCreateDatabaseException, MAMIException {
        createUser(user, password);
        createDataStructure(user, password);
    }

    public void cleanDatabase(String user, String password) throws CannotCleanDatabaseException, MAMIException {
        try {
            database(TABLES).cleanTables(user, password);
        } catch (DatabaseException e) {
            throw new CannotCleanDatabaseException(e.getMessage(), e);
        }
    }

    public void createUser(String user, String password) throws MAMIException {
        try {
            database(TABLES).createUser(user, password);
        } catch (DatabaseException e) {
            throw new CannotCreateDatabaseException(e.getMessage(), e);
        }
    }

    public String showUser(String user, String password) throws MAMIException {
        try {
            return database(TABLES).showUser(user);
        } catch (DatabaseException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    public String showDataStructure(String user, String password) throws MAMIException {
        return database(TABLES).showTables();
    }

    public String showDropDataStructure(String user, String password) throws MAMIException {
        return database(TABLES).showDropTables();
    }

    public String showDropDatabase(String user, String password) throws MAMIException {
        try {
            return database(TABLES).showDropUser(user);
        } catch (DatabaseException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    /** The archive lives in the engine's database, under the engine's user. */
    public String showArchivingUser(String user, String password) throws MAMIException {
        return "";
    }

    public String showArchivingDataStructure(String user, String password) throws MAMIException {
        return database(ARCHIVE).showTables();
    }

    public String showArchivingDropDataStructure(String user, String password) throws MAMIException {
        return database(ARCHIVE).showDropTables();
    }

    public String showArchivingDropDatabase(String user, String password) throws MAMIException {
        return "";
    }

    public boolean supportsArchivingDBCreation() throws MAMIException {
        return false;
    }

    public boolean supportsArchivingDSCreation() throws MAMIException {
        return true;
    }

    public boolean supportsArchivingDSDropping() throws MAMIException {
        return true;
    }

    public boolean supportsArchivingDBDropping() throws MAMIException {
        return false;
    }

    public void createArchivingDatabase(String user, String password) throws MAMIException {
        throw new CannotCreateDatabaseException("The archive of engine [" + id + "] has no database of its own");
    }

    public void createArchivingDataStructure(String user, String password) throws MAMIException {
        try {
            database(ARCHIVE).createTables();
        } catch (DatabaseException e) {
            throw new CannotCreateDatabaseException(e.getMessage(), e);
        }
    }

    public void dropArchivingDataStructure(String user, String password) throws MAMIException {
        try {
            database(ARCHIVE).dropTables(user, password);
        } catch (DatabaseException e) {
            throw new CannotDropDatabaseException(e.getMessage(), e);
        }
    }

    public void dropArchivingDatabase(String user, String password) throws MAMIException {
        throw new CannotDropDatabaseException("The archive of engine [" + id + "] has no database of its own");
    }
}
