// Stand-in for the host's engine location preferences: the home and log directories of one engine location.
package fuego.prefs.engine.base;

import fuego.prefs.StringPreference;

import java.util.Properties;

public class BaseEngineLocationPreferences {

    private final Properties values;
    private final String prefix;

    BaseEngineLocationPreferences(Properties values, int index) {
        this.values = values;
        this.prefix = "location." + index + ".";
    }

    public StringPreference getHomeDir() {
        return new StringPreference(values, prefix + "homeDir");
    }

    public StringPreference getLogDir() {
        return new StringPreference(values, prefix + "logDir");
    }
}
