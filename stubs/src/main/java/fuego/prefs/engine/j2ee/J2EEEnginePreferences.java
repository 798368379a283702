// Stand-in for the host's J2EE engine preferences: settings of an engine that runs inside an application server.
package fuego.prefs.engine.j2ee;

import fuego.prefs.StringPreference;
import fuego.prefs.engine.EnginePreferences;

public class J2EEEnginePreferences extends EnginePreferences {

    public StringPreference getDirectoryConfiguration() {
        throw new UnsupportedOperationException("J2EEEnginePreferences.getDirectoryConfiguration");
    }

    public J2EEExecutionPreferences getExecution() {
        throw new UnsupportedOperationException("J2EEEnginePreferences.getExecution");
    }
}
