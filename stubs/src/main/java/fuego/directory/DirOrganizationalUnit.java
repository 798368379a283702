// Stand-in for the host's directory organizational unit.
package fuego.directory;

public class DirOrganizationalUnit extends DirObject {

    public static DirOrganizationalUnit fetchRoot(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("DirOrganizationalUnit.fetchRoot");
    }

    public static DirOrganizationalUnit fetch(DirectorySession session, String name) throws DirectoryException {
        throw new UnsupportedOperationException("DirOrganizationalUnit.fetch");
    }

    public static DirOrganizationalUnit[] fetchAll(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("DirOrganizationalUnit.fetchAll");
    }

    public DirOrganizationalUnit create(String name, String description) throws DirectoryException {
        throw new UnsupportedOperationException("DirOrganizationalUnit.create");
    }

    public void delete() throws DirectoryException {
        throw new UnsupportedOperationException("DirOrganizationalUnit.delete");
    }
}
