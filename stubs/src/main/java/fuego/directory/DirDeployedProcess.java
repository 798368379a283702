// Stand-in for the host's directory entry of a process deployed to an engine.
package fuego.directory;

public class DirDeployedProcess {

    public static DirDeployedProcess fetch(DirectorySession session, String processId) throws DirectoryException {
        throw new UnsupportedOperationException("DirDeployedProcess.fetch");
    }

    public static boolean isValidId(String processId) {
        throw new UnsupportedOperationException("DirDeployedProcess.isValidId");
    }

    public String fetchProcessProperties() throws DirectoryException {
        throw new UnsupportedOperationException("DirDeployedProcess.fetchProcessProperties");
    }

    public void changeProcessProperties(String xml) throws DirectoryException {
        throw new UnsupportedOperationException("DirDeployedProcess.changeProcessProperties");
    }

    public String getEngine() {
        throw new UnsupportedOperationException("DirDeployedProcess.getEngine");
    }

    public int getIn() {
        throw new UnsupportedOperationException("DirDeployedProcess.getIn");
    }
}
