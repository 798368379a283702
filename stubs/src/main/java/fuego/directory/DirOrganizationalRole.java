// Stand-in for the host's directory organizational role.
package fuego.directory;

public class DirOrganizationalRole extends DirObject {

    public static class CalendarRuleAssignment {
    }

    public static DirOrganizationalRole create(DirectorySession session, String name, boolean parametric,
            String description, String[] values, CalendarRuleAssignment[] assignments) throws DirectoryException {
        throw new UnsupportedOperationException("DirOrganizationalRole.create");
    }

    public static DirOrganizationalRole fetch(DirectorySession session, String name) throws DirectoryException {
        throw new UnsupportedOperationException("DirOrganizationalRole.fetch");
    }

    public static DirOrganizationalRole[] fetchAll(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("DirOrganizationalRole.fetchAll");
    }

    public void delete() throws DirectoryException {
        throw new UnsupportedOperationException("DirOrganizationalRole.delete");
    }
}
