// Stand-in for the host's directory object: the common supertype of the objects kept in the directory.
package fuego.directory;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A row of FUEGO_DIROBJECT: kind, id, parent id and properties (stubs/README.md). A property of a
 * category is named "category:name".
 */
public abstract class DirObject {

    /** Builds the object of one kind from its row. */
    interface Maker<T extends DirObject> {
        T make(DirectorySession session, String id, String parent, Properties properties);
    }

    final DirectorySession session;
    private final String kind;
    private final String id;
    private final String parent;
    private final Properties properties;

    DirObject(DirectorySession session, String kind, String id, String parent, Properties properties) {
        this.session = session;
        this.kind = kind;
        this.id = id;
        this.parent = parent;
        this.properties = properties;
    }

    public String getKind() {
        return kind;
    }

    public String getId() {
        return id;
    }

    /** The id of the parent object, or null. */
    public String getParent() {
        return parent;
    }

    public Properties getProperties() {
        return properties;
    }

    public void delete() throws DirectoryException {
        try {
            DirectoryDatabase.update(session.getConnection(), "DELETE FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = ? AND FUEGO_ID = ?", kind, id);
        } catch (SQLException e) {
            throw new DirectoryException("Cannot delete " + kind + " [" + id + "]: " + e.getMessage(), e);
        }
    }

    /** Whether the directory holds an object of that kind and id. */
    public static boolean exists(DirectorySession session, String kind, String id) throws DirectoryException {
        if (DirHumanParticipant.KIND.equals(kind)) {
            return DirHumanParticipant.fetch(session, id) != null;
        }
        return !rows(session, kind, id, null).isEmpty();
    }

    /** Stores the object, replacing the one of the same kind and id. */
    public static void put(DirectorySession session, String kind, String id, String parent, Properties properties)
            throws DirectoryException {
        if (DirHumanParticipant.KIND.equals(kind)) {
            DirHumanParticipant.put(session, id, properties);
            return;
        }
        try {
            StringWriter text = new StringWriter();
            properties.store(text, null);
            DirectoryDatabase.update(session.getConnection(), "DELETE FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = ? AND FUEGO_ID = ?", kind, id);
            DirectoryDatabase.update(session.getConnection(),
                    "INSERT INTO FUEGO_DIROBJECT (FUEGO_KIND, FUEGO_ID, FUEGO_PARENT, FUEGO_PROPERTIES) VALUES (?, ?, ?, ?)",
                    kind, id, parent, text.toString());
        } catch (SQLException | IOException e) {
            throw new DirectoryException("Cannot store " + kind + " [" + id + "]: " + e.getMessage(), e);
        }
    }

    /** Every object of the kind, by id, as plain rows. */
    public static List<DirObject> fetchAll(DirectorySession session, String kind) throws DirectoryException {
        return fetchAll(session, kind, row(kind));
    }

    /** The object of that kind and id as a plain row, or null. */
    public static DirObject fetch(DirectorySession session, String kind, String id) throws DirectoryException {
        return fetch(session, kind, id, row(kind));
    }

    private static Maker<DirObject> row(final String kind) {
        return (s, id, parent, properties) -> new DirObject(s, kind, id, parent, properties) { };
    }

    static <T extends DirObject> List<T> fetchAll(DirectorySession session, String kind, Maker<T> maker) throws DirectoryException {
        return rows(session, kind, null, maker);
    }

    /** The object of that kind and id, or null. */
    static <T extends DirObject> T fetch(DirectorySession session, String kind, String id, Maker<T> maker) throws DirectoryException {
        List<T> found = rows(session, kind, id, maker);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends DirObject> List<T> rows(DirectorySession session, String kind, String id, Maker<T> maker)
            throws DirectoryException {
        List<T> objects = new ArrayList<T>();
        try {
            PreparedStatement s = session.getConnection().prepareStatement("SELECT FUEGO_ID, FUEGO_PARENT, FUEGO_PROPERTIES"
                    + " FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = ?" + (id == null ? "" : " AND FUEGO_ID = ?") + " ORDER BY FUEGO_ID");
            try {
                s.setString(1, kind);
                if (id != null) {
                    s.setString(2, id);
                }
                ResultSet r = s.executeQuery();
                while (r.next()) {
                    Properties properties = new Properties();
                    Clob text = r.getClob(3);
                    if (text != null) {
                        properties.load(new StringReader(text.getSubString(1, (int) text.length())));
                    }
                    objects.add(maker == null ? null : maker.make(session, r.getString(1), r.getString(2), properties));
                }
            } finally {
                s.close();
            }
        } catch (SQLException | IOException e) {
            throw new DirectoryException("Cannot read " + kind + " objects: " + e.getMessage(), e);
        }
        return objects;
    }
}
