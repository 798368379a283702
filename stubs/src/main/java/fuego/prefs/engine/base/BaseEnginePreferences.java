// Stand-in for the host's base engine preferences: the settings every engine has (id, type, connectors, locations).
package fuego.prefs.engine.base;

import fuego.prefs.PreferenceRoot;
import fuego.prefs.StringPreference;
import fuego.prefs.engine.EngineType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * A preference set is a table of named text values (stubs/README.md); the objects the getters give
 * are views of its entries. Only the names of the set's type are accepted.
 */
public abstract class BaseEnginePreferences {

    private static final String[] NAMES = {"type", "serverId", "export", "creationConfiguration", "runtimeConfiguration",
        "location.0.homeDir", "location.0.logDir"};

    private final Properties values = new Properties();
    private final Set<String> names = new HashSet<String>(Arrays.asList(NAMES));

    protected BaseEnginePreferences(EngineType type, String engineId, String... typeNames) {
        names.addAll(Arrays.asList(typeNames));
        values.setProperty("type", type.toString());
        values.setProperty("export", "true");
        getServerId().setValue(engineId);
    }

    /** The set's entries, as stored and exported. */
    public Properties getValues() {
        return values;
    }

    public PreferenceRoot getRoot() {
        return new PreferenceRoot(values);
    }

    public StringPreference getCreationConfiguration() {
        return new StringPreference(values, "creationConfiguration");
    }

    public StringPreference getRuntimeConfiguration() {
        return new StringPreference(values, "runtimeConfiguration");
    }

    public EngineType getType() {
        return EngineType.valueOf(values.getProperty("type"));
    }

    /** The one location of the stand-in's engines. */
    public BaseEngineLocationPreferences[] getLocations() {
        return new BaseEngineLocationPreferences[] {new BaseEngineLocationPreferences(values, 0)};
    }

    public StringPreference getServerId() {
        return new StringPreference(values, "serverId");
    }

    public void setPreferenceValue(String name, String value) {
        if (!names.contains(name)) {
            throw new IllegalArgumentException("Unknown engine preference [" + name + "]");
        }
        new StringPreference(values, name).setValue(value);
    }
}
