// Stand-in for the host's engine log preferences: the log settings of an engine, with its allowed severities.
package fuego.prefs.engine.base;

import java.util.List;

public class BaseEngineLogPreferences {

    public List<LogSeverity> valuesLogSeverities() {
        throw new UnsupportedOperationException("BaseEngineLogPreferences.valuesLogSeverities");
    }
}
