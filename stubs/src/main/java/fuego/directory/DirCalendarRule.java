// Stand-in for the host's directory calendar rule.
package fuego.directory;

public class DirCalendarRule extends DirObject {

    public static DirCalendarRule[] fetchAll(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("DirCalendarRule.fetchAll");
    }
}
