// Stand-in for the host's manager of the connector configurations stored in the directory.
package fuego.mami;

import fuego.configuration.Configuration;
import fuego.mami.exception.ConfigurationAlreadyExistsException;
import fuego.mami.exception.MAMIException;

import java.util.Collection;

public class ConfigurationManager {

    public void createConfiguration(Configuration configuration) throws ConfigurationAlreadyExistsException, MAMIException {
        throw new UnsupportedOperationException("ConfigurationManager.createConfiguration");
    }

    public void updateConfiguration(Configuration configuration) throws MAMIException {
        throw new UnsupportedOperationException("ConfigurationManager.updateConfiguration");
    }

    public Collection<Configuration> getConfigurations() throws MAMIException {
        throw new UnsupportedOperationException("ConfigurationManager.getConfigurations");
    }

    public void removeConfiguration(Configuration configuration) throws MAMIException {
        throw new UnsupportedOperationException("ConfigurationManager.removeConfiguration");
    }
}
