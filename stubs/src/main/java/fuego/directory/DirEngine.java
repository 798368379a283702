// Stand-in for the host's directory entry of an engine.
package fuego.directory;

import java.util.Properties;

/** An object of kind "engine" (see EnginePreferences). */
public class DirEngine extends DirObject {

    static final String KIND = "engine";

    DirEngine(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirEngine fetch(DirectorySession session, String engineId) throws DirectoryException {
        return fetch(session, KIND, engineId, DirEngine::new);
    }
}
