// Stand-in for the host's set of connector configurations a connector service is created from.
package fuego.configuration;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationSet {

    private final List<Configuration> configurations;

    private ConfigurationSet(List<Configuration> configurations) {
        this.configurations = configurations;
    }

    public static ConfigurationSet create(List<Configuration> configurations) {
        return new ConfigurationSet(new ArrayList<Configuration>(configurations));
    }

    public List<Configuration> getConfigurations() {
        return configurations;
    }
}
