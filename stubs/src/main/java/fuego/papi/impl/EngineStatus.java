// Stand-in for the host's engine status: the status recorded for an engine.
package fuego.papi.impl;

public class EngineStatus {

    private final String status;

    public EngineStatus(String status) {
        this.status = status;
    }

    public String get() {
        return status;
    }
}
