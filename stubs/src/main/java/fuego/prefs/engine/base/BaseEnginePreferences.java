// Stand-in for the host's base engine preferences: the settings every engine has (id, type, connectors, locations).
package fuego.prefs.engine.base;

import fuego.prefs.PreferenceRoot;
import fuego.prefs.StringPreference;
import fuego.prefs.engine.EngineType;

public abstract class BaseEnginePreferences {

    public PreferenceRoot getRoot() {
        throw new UnsupportedOperationException("BaseEnginePreferences.getRoot");
    }

    public StringPreference getCreationConfiguration() {
        throw new UnsupportedOperationException("BaseEnginePreferences.getCreationConfiguration");
    }

    public StringPreference getRuntimeConfiguration() {
        throw new UnsupportedOperationException("BaseEnginePreferences.getRuntimeConfiguration");
    }

    public EngineType getType() {
        throw new UnsupportedOperationException("BaseEnginePreferences.getType");
    }

    public BaseEngineLocationPreferences[] getLocations() {
        throw new UnsupportedOperationException("BaseEnginePreferences.getLocations");
    }

    public StringPreference getServerId() {
        throw new UnsupportedOperationException("BaseEnginePreferences.getServerId");
    }

    public void setPreferenceValue(String name, String value) {
        throw new UnsupportedOperationException("BaseEnginePreferences.setPreferenceValue");
    }
}
