// Stand-in for the host's log severity: one log severity level, identified by its id.
package fuego.prefs.engine.base;

public class LogSeverity {

    private final String id;

    LogSeverity(String id) {
        this.id = id;
    }

    public String getLogSeverityId() {
        return id;
    }
}
