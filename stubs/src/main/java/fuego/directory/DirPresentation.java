// Stand-in for the host's directory presentation.
package fuego.directory;

public class DirPresentation extends DirObject {

    public static DirPresentation[] fetchAll(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("DirPresentation.fetchAll");
    }
}
