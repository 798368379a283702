// Stand-in for the host's organization manager: imports a project's custom views into the directory.
package fuego.mami;

import fuego.directory.DirectorySession;
import fuego.mami.exception.MAMIException;
import fuego.mami.exception.ViewsFixException;
import fuego.project.FuegoProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A custom view ({@code view} element of the project: name, role) becomes a directory view (kind
 * "view") for the organization role its project role is mapped to; a view whose role is not mapped
 * cannot be fixed.
 */
public class OrganizationManager {

    private final DirectorySession session;

    OrganizationManager(DirectorySession session) {
        this.session = session;
    }

    public String[] importCustomViews(FuegoProject project, Map roleMap, Map variableMap) throws ViewsFixException, MAMIException {
        List<String> imported = new ArrayList<String>();
        StringBuilder failed = new StringBuilder();
        for (Properties view : project.getElements("view")) {
            RoleMap role = (RoleMap) roleMap.get(view.getProperty("role"));
            if (role == null) {
                failed.append("View [").append(view.getProperty("name")).append("]: role [").append(view.getProperty("role"))
                      .append("] is not mapped\n");
                continue;
            }
            Properties properties = new Properties();
            properties.setProperty("project", project.getName());
            properties.setProperty("role", role.getRealRole());
            Publications.put(session, "view", view.getProperty("name"), null, properties);
            imported.add(view.getProperty("name"));
        }
        if (failed.length() > 0) {
            throw new ViewsFixException("Some views of [" + project.getName() + "] could not be fixed", failed.toString());
        }
        return imported.toArray(new String[0]);
    }
}
