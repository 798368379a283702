// Stand-in for the host's connector configuration type (one shared instance per type).
package fuego.configuration;

public class ConfigType {

    private final String name;

    protected ConfigType(String name) {
        this.name = name;
    }

    public ConfigType getBaseType() {
        throw new UnsupportedOperationException("ConfigType.getBaseType");
    }
}
