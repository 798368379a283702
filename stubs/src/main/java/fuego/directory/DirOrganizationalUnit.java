// Stand-in for the host's directory organizational unit.
package fuego.directory;

import java.util.List;
import java.util.Properties;

/** The root unit is the unit without a parent (the first by id, should there be several). */
public class DirOrganizationalUnit extends DirObject {

    static final String KIND = DirectoryDatabase.OU;

    DirOrganizationalUnit(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirOrganizationalUnit fetchRoot(DirectorySession session) throws DirectoryException {
        for (DirOrganizationalUnit unit : fetchAll(session, KIND, DirOrganizationalUnit::new)) {
            if (unit.getParent() == null) {
                return unit;
            }
        }
        throw new DirectoryException("The directory has no root organizational unit");
    }

    public static DirOrganizationalUnit fetch(DirectorySession session, String name) throws DirectoryException {
        return fetch(session, KIND, name, DirOrganizationalUnit::new);
    }

    public static DirOrganizationalUnit[] fetchAll(DirectorySession session) throws DirectoryException {
        List<DirOrganizationalUnit> units = fetchAll(session, KIND, DirOrganizationalUnit::new);
        return units.toArray(new DirOrganizationalUnit[0]);
    }

    /** Creates a unit under this one. */
    public DirOrganizationalUnit create(String name, String description) throws DirectoryException {
        Properties properties = new Properties();
        if (description != null) {
            properties.setProperty("description", description);
        }
        put(session, KIND, name, getId(), properties);
        return new DirOrganizationalUnit(session, name, getId(), properties);
    }
}
