// Stand-in for the host's set of connector configurations a connector service is created from.
package fuego.configuration;

import java.util.List;

public class ConfigurationSet {

    public static ConfigurationSet create(List<Configuration> configurations) {
        throw new UnsupportedOperationException("ConfigurationSet.create");
    }
}
