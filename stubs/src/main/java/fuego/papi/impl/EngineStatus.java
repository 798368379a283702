// Stand-in for the host's run state of an engine.
package fuego.papi.impl;

public class EngineStatus {

    public String get() {
        throw new UnsupportedOperationException("EngineStatus.get");
    }
}
