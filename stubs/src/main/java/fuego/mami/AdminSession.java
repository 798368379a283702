// Stand-in for the host's administration session: administration work over an open directory session.
package fuego.mami;

import fuego.connector.ConnectorException;
import fuego.connector.ConnectorService;
import fuego.directory.AuthenticationException;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.lang.DefaultEnvironment;
import fuego.mami.exception.MAMIException;

/**
 * Works over a directory session it does not own: disconnect and close release what the admin
 * session started and leave the directory session open; either may be called again without harm.
 */
public class AdminSession {

    private final DirectorySession session;
    /** The connector service that initConnectorService started, until it is stopped. */
    private ConnectorService connectorService;

    private AdminSession(DirectorySession session) {
        this.session = session;
    }

    public static AdminSession start(DirectorySession session) throws AuthenticationException {
        return new AdminSession(session);
    }

    public void disconnect() throws DirectoryException {
        close();
    }

    public ConfigurationManager getConfigurationManager() throws MAMIException {
        return new ConfigurationManager(session);
    }

    public DirectorySession getDirectorySession() {
        return session;
    }

    public EngineManager getEngineManager() throws MAMIException {
        return new EngineManager(session);
    }

    /** Starts a connector service over the directory's connector configurations. */
    public void initConnectorService() throws ConnectorException {
        connectorService = ConnectorService.createFromDirectory(session, new DefaultEnvironment());
        connectorService.start();
    }

    /** Stops the connector service the admin session started, if any. */
    public void stopConnectorService() {
        if (connectorService != null) {
            connectorService.stop();
            connectorService = null;
        }
    }

    public AnalyzerManager getAnalyzerManager() {
        return new AnalyzerManager(session);
    }

    public OrganizationManager getNewOrganizationManager() throws MAMIException {
        return new OrganizationManager(session);
    }

    public ProjectManager getProjectManager() {
        return new ProjectManager(session);
    }

    public void close() {
        stopConnectorService();
    }
}
