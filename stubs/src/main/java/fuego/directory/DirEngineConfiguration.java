// Stand-in for the host's directory entry of an engine's configuration.
package fuego.directory;

import java.util.Properties;

/** An object of kind "engineconfiguration" whose parent is the directory id (see EnginePreferences). */
public class DirEngineConfiguration extends DirObject {

    static final String KIND = "engineconfiguration";

    DirEngineConfiguration(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirEngineConfiguration fetch(DirectorySession session, String configurationId, String engineId)
            throws DirectoryException {
        DirEngineConfiguration configuration = fetch(session, KIND, engineId, DirEngineConfiguration::new);
        return configuration != null && configurationId.equals(configuration.getParent()) ? configuration : null;
    }
}
