// Stand-in for the host's directory organizational group.
package fuego.directory;

public class DirOrganizationalGroup extends DirObject {

    public static DirOrganizationalGroup[] fetchAll(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("DirOrganizationalGroup.fetchAll");
    }
}
