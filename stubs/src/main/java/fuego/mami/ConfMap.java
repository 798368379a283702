// Stand-in for the host's configuration mapping: a project configuration mapped to an engine configuration.
package fuego.mami;

import fuego.configuration.ConfigType;

public class ConfMap {

    private final String externalName;
    private final String internalName;
    private final ConfigType baseConfigType;

    public ConfMap(String externalName, String internalName, ConfigType baseConfigType) {
        this.externalName = externalName;
        this.internalName = internalName;
        this.baseConfigType = baseConfigType;
    }

    public String getInternalName() {
        return internalName;
    }
}
