// Stand-in's own helper (no host class): the HSQLDB directory database that the directory stand-ins share.
package fuego.directory;

import fuego.directory.exception.CouldNotCleanSchemaException;
import fuego.directory.exception.CouldNotCreateSchemaException;
import fuego.directory.exception.SchemaCorrupedException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Participants are rows of FUEGO_PARTICIPANT (id, SHA-256 of the password). Every other directory
 * object is a row of FUEGO_DIROBJECT keyed by kind and id, with an optional parent id and its
 * properties as text; the root organizational unit is the unit (kind "ou") without a parent.
 * The schema properties are those of JDBCSchemaCreationBean.asProperties (stubs/README.md). The
 * schema turns HSQLDB's write delay off, so that a commit lasts even when a connection is left open.
 */
public class DirectoryDatabase {

    public static final String[] CREATE_SENTENCES = {
        "SET FILES WRITE DELAY FALSE",
        "CREATE TABLE FUEGO_PARTICIPANT (FUEGO_ID VARCHAR(128) NOT NULL PRIMARY KEY, FUEGO_PASSWORD VARBINARY(64))",
        "CREATE TABLE FUEGO_DIROBJECT (FUEGO_KIND VARCHAR(64) NOT NULL, FUEGO_ID VARCHAR(256) NOT NULL,"
            + " FUEGO_PARENT VARCHAR(256), FUEGO_PROPERTIES CLOB, PRIMARY KEY (FUEGO_KIND, FUEGO_ID))"
    };

    private static final String[] DROP_SENTENCES = {
        "DROP TABLE FUEGO_DIROBJECT IF EXISTS",
        "DROP TABLE FUEGO_PARTICIPANT IF EXISTS"
    };

    public static final String OU = "ou";

    /** Opens a connection that shuts the database down with the last one closed, so its writes stay. */
    public static Connection connect(String url, String user, String password) throws SQLException {
        Properties info = new Properties();
        info.setProperty("user", user == null ? "" : user);
        info.setProperty("password", password == null ? "" : password);
        info.setProperty("shutdown", "true");
        return DriverManager.getConnection(url, info);
    }

    /** The stored form of a password: its SHA-256 hash. */
    public static byte[] hash(String password) {
        try {
            return MessageDigest.getInstance("SHA-256").digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean hasSchema(Connection c) throws SQLException {
        ResultSet tables = c.getMetaData().getTables(null, null, "FUEGO_PARTICIPANT", null);
        try {
            return tables.next();
        } finally {
            tables.close();
        }
    }

    private static Connection connectAsDba(Properties p) throws SQLException {
        return connect(p.getProperty("url"), p.getProperty("dba_user"), p.getProperty("dba_password"));
    }

    static void createSchema(Properties p) throws SchemaCorrupedException, CouldNotCreateSchemaException {
        try {
            Connection c = connectAsDba(p);
            try {
                if (hasSchema(c)) {
                    throw new SchemaCorrupedException("The directory schema already holds tables");
                }
                Statement s = c.createStatement();
                for (String sentence : CREATE_SENTENCES) {
                    s.execute(sentence);
                }
                s.close();
                initialize(c, p);
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            throw new CouldNotCreateSchemaException("Cannot create the directory schema: " + e.getMessage(), e);
        }
    }

    static void dropSchema(Properties p) throws DirectoryException {
        try {
            Connection c = connectAsDba(p);
            try {
                Statement s = c.createStatement();
                for (String sentence : DROP_SENTENCES) {
                    s.execute(sentence);
                }
                s.close();
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            throw new DirectoryException("Cannot drop the directory schema: " + e.getMessage(), e);
        }
    }

    /** Deletes every row but the administrator and the root organizational unit. */
    static void cleanSchema(Properties p) throws CouldNotCleanSchemaException {
        try {
            Connection c = connectAsDba(p);
            try {
                if (!hasSchema(c)) {
                    throw new CouldNotCleanSchemaException("The directory schema has no tables");
                }
                update(c, "DELETE FROM FUEGO_DIROBJECT WHERE NOT (FUEGO_KIND = ? AND FUEGO_PARENT IS NULL)", OU);
                update(c, "DELETE FROM FUEGO_PARTICIPANT WHERE FUEGO_ID <> ?", p.getProperty("admin"));
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            throw new CouldNotCleanSchemaException("Cannot clean the directory schema: " + e.getMessage(), e);
        }
    }

    /** Puts back the root organizational unit and the administrator where they are missing. */
    public static void initializeSchema(Properties p) throws CouldNotCreateSchemaException {
        try {
            Connection c = connectAsDba(p);
            try {
                if (!hasSchema(c)) {
                    throw new CouldNotCreateSchemaException("The directory schema has no tables");
                }
                initialize(c, p);
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            throw new CouldNotCreateSchemaException("Cannot initialize the directory schema: " + e.getMessage(), e);
        }
    }

    private static void initialize(Connection c, Properties p) throws SQLException {
        String organization = p.getProperty("organization");
        if (organization != null && !exists(c, "SELECT 1 FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = ? AND FUEGO_PARENT IS NULL", OU)) {
            update(c, "INSERT INTO FUEGO_DIROBJECT (FUEGO_KIND, FUEGO_ID, FUEGO_PROPERTIES) VALUES (?, ?, '')", OU, organization);
        }
        String admin = p.getProperty("admin");
        if (admin != null && !exists(c, "SELECT 1 FROM FUEGO_PARTICIPANT WHERE FUEGO_ID = ?", admin)) {
            PreparedStatement s = c.prepareStatement("INSERT INTO FUEGO_PARTICIPANT (FUEGO_ID, FUEGO_PASSWORD) VALUES (?, ?)");
            s.setString(1, admin);
            s.setBytes(2, hash(p.getProperty("admin_password")));
            s.executeUpdate();
            s.close();
        }
    }

    /** The stored password hash of the participant, or null when there is no such participant. */
    static byte[] passwordOf(Connection c, String participant) throws SQLException {
        PreparedStatement s = c.prepareStatement("SELECT FUEGO_PASSWORD FROM FUEGO_PARTICIPANT WHERE FUEGO_ID = ?");
        try {
            s.setString(1, participant);
            ResultSet r = s.executeQuery();
            return r.next() ? r.getBytes(1) : null;
        } finally {
            s.close();
        }
    }

    private static boolean exists(Connection c, String sql, String... values) throws SQLException {
        PreparedStatement s = prepare(c, sql, values);
        try {
            return s.executeQuery().next();
        } finally {
            s.close();
        }
    }

    static int update(Connection c, String sql, Object... values) throws SQLException {
        PreparedStatement s = prepare(c, sql, values);
        try {
            return s.executeUpdate();
        } finally {
            s.close();
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... values) throws SQLException {
        PreparedStatement s = c.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            s.setObject(i + 1, values[i]);
        }
        return s;
    }
}
