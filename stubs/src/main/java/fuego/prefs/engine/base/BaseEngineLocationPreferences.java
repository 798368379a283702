// Stand-in for the host's engine location preferences: the home and log directories of an engine on one host.
package fuego.prefs.engine.base;

import fuego.prefs.StringPreference;

public class BaseEngineLocationPreferences {

    public StringPreference getHomeDir() {
        throw new UnsupportedOperationException("BaseEngineLocationPreferences.getHomeDir");
    }

    public StringPreference getLogDir() {
        throw new UnsupportedOperationException("BaseEngineLocationPreferences.getLogDir");
    }
}
