// Stand-in for the host's directory view.
package fuego.directory;

public class DirView extends DirObject {

    public static DirView[] fetchAll(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("DirView.fetchAll");
    }
}
