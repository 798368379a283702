// Stand-in for the host's organization manager: imports a project's custom views into the directory.
package fuego.mami;

import fuego.mami.exception.MAMIException;
import fuego.mami.exception.ViewsFixException;
import fuego.project.FuegoProject;

import java.util.Map;

public class OrganizationManager {

    public String[] importCustomViews(FuegoProject project, Map roleMap, Map variableMap) throws ViewsFixException, MAMIException {
        throw new UnsupportedOperationException("OrganizationManager.importCustomViews");
    }
}
