// Stand-in for the host's connector configuration: a name, a configuration type and its properties.
package fuego.configuration;

import java.util.Properties;

public class Configuration {

    private final String name;
    private final ConfigType type;
    private final Properties properties;

    public Configuration(String name, ConfigType type, Properties properties) {
        this.name = name;
        this.type = type;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public ConfigType getType() {
        return type;
    }

    public Properties getProperties() {
        return properties;
    }
}
