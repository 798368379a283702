// Stand-in for the host's directory holiday rule.
package fuego.directory;

public class DirHolidayRule extends DirObject {

    public static DirHolidayRule[] fetchAll(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("DirHolidayRule.fetchAll");
    }
}
