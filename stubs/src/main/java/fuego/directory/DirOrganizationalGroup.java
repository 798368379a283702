// Stand-in for the host's directory organizational group.
package fuego.directory;

import java.util.Properties;

public class DirOrganizationalGroup extends DirObject {

    static final String KIND = "group";

    DirOrganizationalGroup(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirOrganizationalGroup[] fetchAll(DirectorySession session) throws DirectoryException {
        return fetchAll(session, KIND, DirOrganizationalGroup::new).toArray(new DirOrganizationalGroup[0]);
    }
}
