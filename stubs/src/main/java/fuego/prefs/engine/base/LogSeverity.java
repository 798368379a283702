// Stand-in for the host's log severity: one log severity level, identified by its id.
package fuego.prefs.engine.base;

public class LogSeverity {

    public String getLogSeverityId() {
        throw new UnsupportedOperationException("LogSeverity.getLogSeverityId");
    }
}
