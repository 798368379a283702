// Stand-in for the host's manager of the engine definitions stored in the directory.
package fuego.mami;

import fuego.mami.exception.MAMIException;

public class EngineManager {

    public Engine getEngine(String engineId) throws MAMIException {
        throw new UnsupportedOperationException("EngineManager.getEngine");
    }

    public void updateEngine(EditableEngine engine) throws MAMIException {
        throw new UnsupportedOperationException("EngineManager.updateEngine");
    }
}
