// Stand-in for the host's directory facade: passports, sessions and the directory schema.
package fuego.directory;

import fuego.configuration.util.ValidationUtilities;
import fuego.directory.exception.CouldNotCleanSchemaException;
import fuego.directory.exception.SchemaCorrupedException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

public class Directory {

    /** Takes the participant and the (scrambled) password of the passport's preset where it has none. */
    public static void fillPassport(DirectoryPassport passport) throws DirectoryException {
        if (passport.preset == null) {
            return;
        }
        Hashtable preset = (Hashtable) configuration(passport.directoryId).getPresets().get(passport.preset);
        if (preset == null) {
            throw new DirectoryException("Preset [" + passport.preset + "] is not defined in directory ["
                    + passport.directoryId + "]");
        }
        if (passport.participant == null) {
            passport.participant = (String) preset.get("participant");
        }
        if (passport.password == null) {
            passport.password = ValidationUtilities.unscrambleText((String) preset.get("participant_password"));
        }
    }

    /**
     * Connects to the directory database and authenticates the participant by its password; with
     * the property reset-password=true, by the database user and password of the passport instead.
     */
    public static DirectorySession startSession(DirectoryPassport passport) throws DirectoryException {
        Properties connection = configuration(passport.directoryId).getConnection();
        String url = connection.getProperty("url");
        boolean reset = "true".equals(passport.properties.getProperty("reset-password"));
        Connection c;
        try {
            c = reset ? DirectoryDatabase.connect(url, passport.properties.getProperty("user"), passport.properties.getProperty("password"))
                      : DirectoryDatabase.connect(url, connection.getProperty("user"), connection.getProperty("password"));
        } catch (SQLException e) {
            if (reset) {
                throw new AuthenticationException("Invalid schema user or password", e);
            }
            throw new DirectoryException("Cannot connect to the directory database: " + e.getMessage(), e);
        }
        try {
            byte[] stored = DirectoryDatabase.passwordOf(c, passport.participant);
            if (stored != null && (reset || Arrays.equals(stored, DirectoryDatabase.hash(passport.password)))) {
                return new DirectorySession(c, passport.participant);
            }
        } catch (SQLException e) {
            close(c);
            throw new DirectoryException("Cannot read the directory: " + e.getMessage(), e);
        }
        close(c);
        throw new AuthenticationException("Invalid participant or password [" + passport.participant + "]");
    }

    public static void createSchema(String configType, fuego.util.Properties properties)
            throws SchemaCorrupedException, DirectoryException {
        DirectoryDatabase.createSchema(properties);
    }

    public static void dropSchema(String configType, fuego.util.Properties properties) throws DirectoryException {
        DirectoryDatabase.dropSchema(properties);
    }

    public static void cleanSchema(String configType, fuego.util.Properties properties)
            throws CouldNotCleanSchemaException, DirectoryException {
        DirectoryDatabase.cleanSchema(properties);
    }

    /** Whether the directory's database holds the directory tables. */
    public static boolean isAvailable(String directoryId) {
        try {
            Properties connection = configuration(directoryId).getConnection();
            Connection c = DirectoryDatabase.connect(connection.getProperty("url"), connection.getProperty("user"),
                    connection.getProperty("password"));
            try {
                return DirectoryDatabase.hasSchema(c);
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            return false;
        }
    }

    private static DefaultDirectoryConfiguration configuration(String directoryId) {
        return (DefaultDirectoryConfiguration) DirectoryConfigurationManager.getRuntime(directoryId).getDirectoryConfiguration();
    }

    private static void close(Connection c) {
        try {
            c.close();
        } catch (SQLException e) {
            // the read error is the one reported
        }
    }
}
