// Stand-in for the host's directory process variable.
package fuego.directory;

public class DirProcessVariable extends DirObject {

    public static DirProcessVariable[] fetchAll(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("DirProcessVariable.fetchAll");
    }

    public void delete() throws DirectoryException {
        throw new UnsupportedOperationException("DirProcessVariable.delete");
    }
}
