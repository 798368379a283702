// Stand-in's own helper (no host class): the tables of a schema file in the database of a directory connector configuration.
package fuego.mami;

import fuego.configuration.Configuration;
import fuego.configuration.ConfigurationManager;
import fuego.directory.DirectoryDatabase;
import fuego.directory.DirectorySession;
import fuego.jdbc.DatabaseManager;
import fuego.mami.exception.MAMIException;
import fuego.mami.exception.PasswordRequiredException;
import fuego.sql.DatabaseException;
import fuego.sql.struct.Schema;
import fuego.sql.struct.SchemaReader;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The given user and password are the database administrator's. The database's own user is the
 * connector's: it is created and dropped by the administrator unless it is that same user. The
 * tables are created as the connector's user, dropped and emptied as the administrator.
 */
public class SchemaDatabase {

    private final DirectorySession session;
    private final String connectorName;
    private final String resource;

    /** The schema file is a resource beside this class. */
    public SchemaDatabase(DirectorySession session, String connectorName, String resource) {
        this.session = session;
        this.connectorName = connectorName;
        this.resource = resource;
    }

    /** The properties of the connector configuration, from the directory. */
    public Properties connector() throws MAMIException {
        try {
            for (Object configuration : ConfigurationManager.createFromDirectory(session).getConfigurations()) {
                if (((Configuration) configuration).getName().equals(connectorName)) {
                    return ((Configuration) configuration).getProperties();
                }
            }
        } catch (IOException e) {
            throw new MAMIException(e.getMessage(), e);
        }
        throw new MAMIException("The directory has no connector configuration [" + connectorName + "]");
    }

    /** A connection with the connector's url, user and password. */
    public Connection connect() throws MAMIException, SQLException {
        Properties p = connector();
        return DirectoryDatabase.connect(p.getProperty("url"), p.getProperty("user"), p.getProperty("password"));
    }

    public static Schema schema(String resource) throws MAMIException {
        try {
            InputStream in = SchemaDatabase.class.getResourceAsStream(resource);
            try {
                return new SchemaReader().parse(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new MAMIException("Cannot read " + resource + ": " + e.getMessage(), e);
        }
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

    void createUser(String user, String password) throws MAMIException, DatabaseException {
        if (!isAdmin(user)) {
            asAdmin(user, password).createUser(connector().getProperty("user"), connector().getProperty("password"));
        }
    }

    void dropUser(String user, String password) throws MAMIException, DatabaseException {
        if (!isAdmin(user)) {
            asAdmin(user, password).dropUser(connector().getProperty("user"), null);
        }
    }

    void createTables() throws MAMIException, DatabaseException {
        Properties connector = connector();
        new DatabaseManager(connector).createDatabase(schema(resource), connector.getProperty("user"), connector.getProperty("password"));
    }

    void dropTables(String user, String password) throws MAMIException, DatabaseException {
        asAdmin(user, password).dropDatabase(schema(resource), user, password);
    }

    void cleanTables(String user, String password) throws MAMIException, DatabaseException {
        asAdmin(user, password).cleanDatabase(schema(resource), user, password);
    }

    String showUser(String user) throws MAMIException, DatabaseException {
        return isAdmin(user) ? "" : DatabaseManager.script(DatabaseManager.createUserSentence(connector().getProperty("user"),
                connector().getProperty("password")));
    }

    String showDropUser(String user) throws MAMIException, DatabaseException {
        return isAdmin(user) ? "" : DatabaseManager.script(DatabaseManager.dropUserSentence(connector().getProperty("user")));
    }

    String showTables() throws MAMIException {
        return DatabaseManager.script(DatabaseManager.createTableSentences(schema(resource)));
    }

    String showDropTables() throws MAMIException {
        return DatabaseManager.script(DatabaseManager.dropTableSentences(schema(resource)));
    }
}
