// Stand-in for the host's directory business parameter.
package fuego.directory;

public class DirBusinessParameter extends DirObject {

    public static DirBusinessParameter[] fetchAll(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("DirBusinessParameter.fetchAll");
    }
}
