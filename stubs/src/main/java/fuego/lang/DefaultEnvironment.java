// Stand-in for the host's environment: a name and the properties handed to host services.
package fuego.lang;

import fuego.util.Properties;

public class DefaultEnvironment {

    private final String name;
    private final Properties properties;

    public DefaultEnvironment() {
        this(null, new Properties());
    }

    public DefaultEnvironment(String name, Properties properties) {
        this.name = name;
        this.properties = properties != null ? properties : new Properties();
    }

    public static DefaultEnvironment create(String name, Properties properties) {
        return new DefaultEnvironment(name, properties);
    }

    public Properties getProperties() {
        return properties;
    }
}
