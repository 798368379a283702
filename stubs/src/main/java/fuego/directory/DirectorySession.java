// Stand-in for the host's directory session: a connection to the directory database.
package fuego.directory;

public class DirectorySession {

    public void disconnect() throws DirectoryException {
        throw new UnsupportedOperationException("DirectorySession.disconnect");
    }

    public String getParticipant() {
        throw new UnsupportedOperationException("DirectorySession.getParticipant");
    }

    public void startTransaction() throws DirectoryException {
        throw new UnsupportedOperationException("DirectorySession.startTransaction");
    }

    public void commitTransaction() throws DirectoryException {
        throw new UnsupportedOperationException("DirectorySession.commitTransaction");
    }

    public void rollbackTransaction() {
        throw new UnsupportedOperationException("DirectorySession.rollbackTransaction");
    }
}
