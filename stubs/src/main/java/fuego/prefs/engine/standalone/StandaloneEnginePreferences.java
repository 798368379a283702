// Stand-in for the host's standalone engine preferences: settings of an engine that runs as its own process.
package fuego.prefs.engine.standalone;

import fuego.prefs.engine.EnginePreferences;
import fuego.prefs.engine.EngineType;

public class StandaloneEnginePreferences extends EnginePreferences {

    public StandaloneEnginePreferences(EngineType type, String engineId) {
        super(type, engineId, "startup.arguments", "startup.javaArguments");
    }

    public StandaloneStartupPreferences getStartup() {
        return new StandaloneStartupPreferences(getValues());
    }
}
