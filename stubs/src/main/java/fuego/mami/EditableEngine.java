// Stand-in for the host's editable copy of an engine's preferences.
package fuego.mami;

import fuego.mami.exception.MAMIException;
import fuego.prefs.engine.base.BaseEnginePreferences;

public class EditableEngine {

    public BaseEnginePreferences getProperties() throws MAMIException {
        throw new UnsupportedOperationException("EditableEngine.getProperties");
    }

    public void setProperties(BaseEnginePreferences properties) throws MAMIException {
        throw new UnsupportedOperationException("EditableEngine.setProperties");
    }
}
