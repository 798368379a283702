// Stand-in for the host's external resource: a connector configuration that a project declares.
package fuego.project.model;

import fuego.configuration.ConfigType;

public interface ExternalResource {

    ConfigType getConfigType();

    String getName();

    ConfigType getBaseConfigType();
}
