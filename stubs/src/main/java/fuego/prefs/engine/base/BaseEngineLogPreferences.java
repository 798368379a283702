// Stand-in for the host's engine log preferences: the log settings of an engine, with its allowed severities.
package fuego.prefs.engine.base;

import java.util.ArrayList;
import java.util.List;

public class BaseEngineLogPreferences {

    /** The stand-in's severities, most severe first. */
    private static final String[] SEVERITIES = {"FATAL", "SEVERE", "WARNING", "INFO", "DEBUG"};

    public List<LogSeverity> valuesLogSeverities() {
        List<LogSeverity> severities = new ArrayList<LogSeverity>();
        for (String id : SEVERITIES) {
            severities.add(new LogSeverity(id));
        }
        return severities;
    }
}
