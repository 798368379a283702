// Stand-in for the host's directory entry of an engine's configuration.
package fuego.directory;

public class DirEngineConfiguration {

    public static DirEngineConfiguration fetch(DirectorySession session, String configurationId, String engineId)
            throws DirectoryException {
        throw new UnsupportedOperationException("DirEngineConfiguration.fetch");
    }

    public void delete() throws DirectoryException {
        throw new UnsupportedOperationException("DirEngineConfiguration.delete");
    }
}
