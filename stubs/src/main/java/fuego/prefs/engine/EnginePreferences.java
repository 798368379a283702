// Stand-in for the host's engine preferences: an engine's preference set, with its factories, import, export and store.
package fuego.prefs.engine;

import fuego.directory.DirectorySession;
import fuego.prefs.engine.base.BaseEngineLogPreferences;
import fuego.prefs.engine.base.BaseEnginePreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.prefs.BackingStoreException;

public abstract class EnginePreferences extends BaseEnginePreferences {

    public static BaseEnginePreferences doImport(String engineId, InputStream in, EngineType type) throws BackingStoreException, IOException {
        throw new UnsupportedOperationException("EnginePreferences.doImport");
    }

    public static BaseEnginePreferences doImport(String engineId, InputStream in) throws BackingStoreException, IOException {
        throw new UnsupportedOperationException("EnginePreferences.doImport");
    }

    public static BaseEnginePreferences create(EngineType type, String engineId) throws BackingStoreException, IOException {
        throw new UnsupportedOperationException("EnginePreferences.create");
    }

    public static void store(BaseEnginePreferences prefs, DirectorySession session) throws BackingStoreException, IOException {
        throw new UnsupportedOperationException("EnginePreferences.store");
    }

    public static void doExport(BaseEnginePreferences prefs, OutputStream out) throws BackingStoreException, IOException {
        throw new UnsupportedOperationException("EnginePreferences.doExport");
    }

    public static EnginePreferences createStandaloneDefault(EngineType type) {
        throw new UnsupportedOperationException("EnginePreferences.createStandaloneDefault");
    }

    public static BaseEnginePreferences loadBasePreferences(String engineId, DirectorySession session) throws BackingStoreException, IOException {
        throw new UnsupportedOperationException("EnginePreferences.loadBasePreferences");
    }

    public BaseEngineLogPreferences getLog() {
        throw new UnsupportedOperationException("EnginePreferences.getLog");
    }
}
