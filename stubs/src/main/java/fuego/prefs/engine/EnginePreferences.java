// Stand-in for the host's engine preferences: an engine's preference set, with its factories, import, export and store.
package fuego.prefs.engine;

import fuego.directory.DirObject;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.prefs.engine.base.BaseEngineLogPreferences;
import fuego.prefs.engine.base.BaseEnginePreferences;
import fuego.prefs.engine.j2ee.J2EEEnginePreferences;
import fuego.prefs.engine.standalone.StandaloneEnginePreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.prefs.BackingStoreException;

/**
 * The export file is the set's table in java.util.Properties text. In the directory an engine is an
 * object of kind "engine" (properties type and status) and its preference set one of kind
 * "engineconfiguration" with the same id, under the directory id "default".
 */
public abstract class EnginePreferences extends BaseEnginePreferences {

    public static final String ENGINE = "engine";
    public static final String ENGINE_CONFIGURATION = "engineconfiguration";

    protected EnginePreferences(EngineType type, String engineId, String... typeNames) {
        super(type, engineId, typeNames);
    }

    public static BaseEnginePreferences doImport(String engineId, InputStream in, EngineType type) throws BackingStoreException, IOException {
        Properties values = new Properties();
        values.load(in);
        BaseEnginePreferences prefs = create(type, engineId);
        for (String name : values.stringPropertyNames()) {
            if (!name.equals("type") && !name.equals("serverId")) {
                try {
                    prefs.setPreferenceValue(name, values.getProperty(name));
                } catch (IllegalArgumentException e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
        }
        return prefs;
    }

    /** The type is the one the file names. */
    public static BaseEnginePreferences doImport(String engineId, InputStream in) throws BackingStoreException, IOException {
        byte[] text = in.readAllBytes();
        Properties values = new Properties();
        values.load(new ByteArrayInputStream(text));
        EngineType type = EngineType.valueOf(values.getProperty("type"));
        if (type == null) {
            throw new IOException("The engine file names no known engine type");
        }
        return doImport(engineId, new ByteArrayInputStream(text), type);
    }

    public static BaseEnginePreferences create(EngineType type, String engineId) throws BackingStoreException, IOException {
        return type.isJ2EE() ? new J2EEEnginePreferences(type, engineId) : new StandaloneEnginePreferences(type, engineId);
    }

    /** Stores the preference set; a new engine starts with the status STOPPED. */
    public static void store(BaseEnginePreferences prefs, DirectorySession session) throws BackingStoreException, IOException {
        String id = prefs.getServerId().getValue();
        try {
            DirObject engine = DirObject.fetch(session, ENGINE, id);
            Properties properties = engine != null ? engine.getProperties() : new Properties();
            properties.setProperty("type", prefs.getType().toString());
            properties.setProperty("status", properties.getProperty("status", "STOPPED"));
            DirObject.put(session, ENGINE, id, null, properties);
            DirObject.put(session, ENGINE_CONFIGURATION, id, "default", prefs.getValues());
        } catch (DirectoryException e) {
            throw new BackingStoreException(e);
        }
    }

    public static void doExport(BaseEnginePreferences prefs, OutputStream out) throws BackingStoreException, IOException {
        if (!"true".equals(prefs.getValues().getProperty("export"))) {
            throw new IOException("The preferences of engine [" + prefs.getServerId().getValue() + "] are not exportable");
        }
        prefs.getValues().store(out, null);
        out.close();
    }

    public static EnginePreferences createStandaloneDefault(EngineType type) {
        return new StandaloneEnginePreferences(type, null);
    }

    /** The stored preference set of the engine. */
    public static BaseEnginePreferences loadBasePreferences(String engineId, DirectorySession session) throws BackingStoreException, IOException {
        DirObject stored;
        try {
            stored = DirObject.fetch(session, ENGINE_CONFIGURATION, engineId);
        } catch (DirectoryException e) {
            throw new BackingStoreException(e);
        }
        if (stored == null) {
            throw new IOException("Engine [" + engineId + "] has no configuration in the directory");
        }
        EngineType type = EngineType.valueOf(stored.getProperties().getProperty("type"));
        BaseEnginePreferences prefs = create(type, engineId);
        prefs.getValues().putAll(stored.getProperties());
        return prefs;
    }

    public BaseEngineLogPreferences getLog() {
        return new BaseEngineLogPreferences();
    }
}
