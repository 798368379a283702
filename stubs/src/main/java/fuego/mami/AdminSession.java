// Stand-in for the host's administration session: administration work over an open directory session.
package fuego.mami;

import fuego.connector.ConnectorException;
import fuego.directory.AuthenticationException;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.mami.exception.MAMIException;

public class AdminSession {

    public static AdminSession start(DirectorySession session) throws AuthenticationException {
        throw new UnsupportedOperationException("AdminSession.start");
    }

    public void disconnect() throws DirectoryException {
        throw new UnsupportedOperationException("AdminSession.disconnect");
    }

    public ConfigurationManager getConfigurationManager() throws MAMIException {
        throw new UnsupportedOperationException("AdminSession.getConfigurationManager");
    }

    public DirectorySession getDirectorySession() {
        throw new UnsupportedOperationException("AdminSession.getDirectorySession");
    }

    public EngineManager getEngineManager() throws MAMIException {
        throw new UnsupportedOperationException("AdminSession.getEngineManager");
    }

    public void initConnectorService() throws ConnectorException {
        throw new UnsupportedOperationException("AdminSession.initConnectorService");
    }

    public void stopConnectorService() {
        throw new UnsupportedOperationException("AdminSession.stopConnectorService");
    }

    public AnalyzerManager getAnalyzerManager() {
        throw new UnsupportedOperationException("AdminSession.getAnalyzerManager");
    }

    public OrganizationManager getNewOrganizationManager() throws MAMIException {
        throw new UnsupportedOperationException("AdminSession.getNewOrganizationManager");
    }

    public ProjectManager getProjectManager() {
        throw new UnsupportedOperationException("AdminSession.getProjectManager");
    }

    public void close() {
        throw new UnsupportedOperationException("AdminSession.close");
    }
}
