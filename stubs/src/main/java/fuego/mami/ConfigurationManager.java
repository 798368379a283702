// Stand-in for the host's manager of the connector configurations stored in the directory.
package fuego.mami;

import fuego.configuration.Configuration;
import fuego.directory.DirObject;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.mami.exception.ConfigurationAlreadyExistsException;
import fuego.mami.exception.MAMIException;

import java.io.IOException;
import java.util.Collection;

/** The configurations of the admin session's directory (fuego.configuration.ConfigurationManager stores them). */
public class ConfigurationManager {

    private static final String KIND = "configuration";

    private final DirectorySession session;

    ConfigurationManager(DirectorySession session) {
        this.session = session;
    }

    public void createConfiguration(Configuration configuration) throws ConfigurationAlreadyExistsException, MAMIException {
        try {
            if (DirObject.exists(session, KIND, configuration.getName())) {
                throw new ConfigurationAlreadyExistsException("Configuration [" + configuration.getName() + "] already exists");
            }
            fuego.configuration.ConfigurationManager.store(session, configuration);
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    public void updateConfiguration(Configuration configuration) throws MAMIException {
        try {
            fuego.configuration.ConfigurationManager.store(session, configuration);
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    /** A copy: removing while iterating it is safe. */
    public Collection<Configuration> getConfigurations() throws MAMIException {
        try {
            return fuego.configuration.ConfigurationManager.createFromDirectory(session).getConfigurations();
        } catch (IOException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    public void removeConfiguration(Configuration configuration) throws MAMIException {
        try {
            for (DirObject object : DirObject.fetchAll(session, KIND)) {
                if (object.getId().equals(configuration.getName())) {
                    object.delete();
                }
            }
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }
}
