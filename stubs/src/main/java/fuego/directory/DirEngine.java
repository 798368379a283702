// Stand-in for the host's directory entry of an engine.
package fuego.directory;

public class DirEngine {

    public static DirEngine fetch(DirectorySession session, String engineId) throws DirectoryException {
        throw new UnsupportedOperationException("DirEngine.fetch");
    }

    public void delete() throws DirectoryException {
        throw new UnsupportedOperationException("DirEngine.delete");
    }
}
