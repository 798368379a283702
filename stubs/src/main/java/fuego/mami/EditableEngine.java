// Stand-in for the host's editable engine: a copy of an engine's preferences to change and then update.
package fuego.mami;

import fuego.mami.exception.MAMIException;
import fuego.prefs.engine.base.BaseEnginePreferences;

public class EditableEngine {

    private BaseEnginePreferences properties;

    EditableEngine(BaseEnginePreferences properties) {
        this.properties = properties;
    }

    public BaseEnginePreferences getProperties() throws MAMIException {
        return properties;
    }

    public void setProperties(BaseEnginePreferences properties) throws MAMIException {
        this.properties = properties;
    }
}
