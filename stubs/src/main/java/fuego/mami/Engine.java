// Stand-in for the host's engine: an engine of the directory, its recorded status and its database.
package fuego.mami;

import fuego.configuration.Configuration;
import fuego.configuration.ConfigurationManager;
import fuego.directory.DirObject;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.jdbc.DatabaseManager;
import fuego.mami.exception.CannotCleanDatabaseException;
import fuego.mami.exception.CannotCreateDatabaseException;
import fuego.mami.exception.CannotDropDatabaseException;
import fuego.mami.exception.MAMIException;
import fuego.mami.exception.PasswordRequiredException;
import fuego.papi.impl.EngineStatus;
import fuego.prefs.engine.EnginePreferences;
import fuego.prefs.engine.base.BaseEnginePreferences;
import fuego.sql.DatabaseException;
import fuego.sql.struct.Schema;
import fuego.sql.struct.SchemaReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * No engine process runs: start and shutdown record the status (and the start arguments) on the
 * engine's directory object. The engine's database is the one of its creation connector
 * configuration; the given user and password are the database administrator's, and the engine's
 * own user is the connector's (created only when it is not the administrator). The tables are
 * those of engine-schema.xml and, for the archive, engine-archive-schema.xml.
 */
public class Engine {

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

    public void createDataStructure(String user, String password) throws MAMIException {
        try {
            Properties connector = connector();
            new DatabaseManager(connector).createDatabase(schema("engine-schema.xml"), connector.getProperty("user"), connector.getProperty("password"));
        } catch (DatabaseException e) {
            throw new CannotCreateDatabaseException(e.getMessage(), e);
        }
    }

    public void dropDatabase(String user, String password) throws CannotDropDatabaseException, MAMIException {
        try {
            asAdmin(user, password).dropDatabase(schema("engine-schema.xml"), user, password);
            if (!isAdmin(user)) {
                asAdmin(user, password).dropUser(connector().getProperty("user"), null);
            }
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
            asAdmin(user, password).cleanDatabase(schema("engine-schema.xml"), user, password);
        } catch (DatabaseException e) {
            throw new CannotCleanDatabaseException(e.getMessage(), e);
        }
    }

    public void createUser(String user, String password) throws MAMIException {
        try {
            if (!isAdmin(user)) {
                asAdmin(user, password).createUser(connector().getProperty("user"), connector().getProperty("password"));
            }
        } catch (DatabaseException e) {
            throw new CannotCreateDatabaseException(e.getMessage(), e);
        }
    }

    public String showUser(String user, String password) throws MAMIException {
        try {
            return isAdmin(user) ? "" : DatabaseManager.script(DatabaseManager.createUserSentence(connector().getProperty("user"),
                    connector().getProperty("password")));
        } catch (DatabaseException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    public String showDataStructure(String user, String password) throws MAMIException {
        return DatabaseManager.script(DatabaseManager.createTableSentences(schema("engine-schema.xml")));
    }

    public String showDropDataStructure(String user, String password) throws MAMIException {
        return DatabaseManager.script(DatabaseManager.dropTableSentences(schema("engine-schema.xml")));
    }

    public String showDropDatabase(String user, String password) throws MAMIException {
        try {
            return isAdmin(user) ? "" : DatabaseManager.script(DatabaseManager.dropUserSentence(connector().getProperty("user")));
        } catch (DatabaseException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    /** The archive lives in the engine's database, under the engine's user. */
    public String showArchivingUser(String user, String password) throws MAMIException {
        return "";
    }

    public String showArchivingDataStructure(String user, String password) throws MAMIException {
        return DatabaseManager.script(DatabaseManager.createTableSentences(schema("engine-archive-schema.xml")));
    }

    public String showArchivingDropDataStructure(String user, String password) throws MAMIException {
        return DatabaseManager.script(DatabaseManager.dropTableSentences(schema("engine-archive-schema.xml")));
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
            Properties connector = connector();
            new DatabaseManager(connector).createDatabase(schema("engine-archive-schema.xml"), connector.getProperty("user"),
                    connector.getProperty("password"));
        } catch (DatabaseException e) {
            throw new CannotCreateDatabaseException(e.getMessage(), e);
        }
    }

    public void dropArchivingDataStructure(String user, String password) throws MAMIException {
        try {
            asAdmin(user, password).dropDatabase(schema("engine-archive-schema.xml"), user, password);
        } catch (DatabaseException e) {
            throw new CannotDropDatabaseException(e.getMessage(), e);
        }
    }

    public void dropArchivingDatabase(String user, String password) throws MAMIException {
        throw new CannotDropDatabaseException("The archive of engine [" + id + "] has no database of its own");
    }

    /** The properties of the engine's creation connector configuration. */
    private Properties connector() throws MAMIException {
        String name = prefs.getCreationConfiguration().getValue();
        try {
            for (Object configuration : ConfigurationManager.createFromDirectory(session).getConfigurations()) {
                if (((Configuration) configuration).getName().equals(name)) {
                    return ((Configuration) configuration).getProperties();
                }
            }
        } catch (IOException e) {
            throw new MAMIException(e.getMessage(), e);
        }
        throw new MAMIException("The directory has no connector configuration [" + name + "] for engine [" + id + "]");
    }

    private boolean isAdmin(String user) throws MAMIException {
        return user != null && user.equals(connector().getProperty("user"));
    }

    private DatabaseManager asAdmin(String user, String password) throws MAMIException {
        if (password == null) {
            throw new PasswordRequiredException("The database administrator's password is required");
        }
        Properties admin = new Properties();
        admin.setProperty("url", connector().getProperty("url"));
        admin.setProperty("user", user);
        admin.setProperty("password", password);
        return new DatabaseManager(admin);
    }

    private static Schema schema(String resource) throws MAMIException {
        try {
            InputStream in = Engine.class.getResourceAsStream(resource);
            try {
                return new SchemaReader().parse(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new MAMIException("Cannot read " + resource + ": " + e.getMessage(), e);
        }
    }
}
