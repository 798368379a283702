// Stand-in for the host's engine manager of an admin session: the engines of the directory.
package fuego.mami;

import fuego.directory.DirEngine;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.mami.exception.MAMIException;
import fuego.prefs.engine.EnginePreferences;
import fuego.prefs.engine.base.BaseEnginePreferences;

import java.io.IOException;
import java.util.prefs.BackingStoreException;

public class EngineManager {

    private final DirectorySession session;

    EngineManager(DirectorySession session) {
        this.session = session;
    }

    /** The engine of that id, or null when the directory has none. */
    public Engine getEngine(String engineId) throws MAMIException {
        try {
            return DirEngine.fetch(session, engineId) == null ? null : new Engine(session, engineId, load(session, engineId));
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    /** Stores the edited preferences. */
    public void updateEngine(EditableEngine engine) throws MAMIException {
        try {
            EnginePreferences.store(engine.getProperties(), session);
        } catch (BackingStoreException | IOException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    static BaseEnginePreferences load(DirectorySession session, String engineId) throws MAMIException {
        try {
            return EnginePreferences.loadBasePreferences(engineId, session);
        } catch (BackingStoreException | IOException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }
}
