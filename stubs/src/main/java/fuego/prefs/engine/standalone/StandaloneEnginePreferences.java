// Stand-in for the host's standalone engine preferences: settings of an engine that runs as its own process.
package fuego.prefs.engine.standalone;

import fuego.prefs.engine.EnginePreferences;

public class StandaloneEnginePreferences extends EnginePreferences {

    public StandaloneStartupPreferences getStartup() {
        throw new UnsupportedOperationException("StandaloneEnginePreferences.getStartup");
    }
}
