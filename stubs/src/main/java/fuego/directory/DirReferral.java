// Stand-in for the host's directory referral.
package fuego.directory;

public class DirReferral extends DirObject {

    public static DirReferral[] fetchAll(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("DirReferral.fetchAll");
    }
}
