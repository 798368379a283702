// Stand-in for the host's directory entry of a deployed process.
package fuego.directory;

import java.util.Properties;

/**
 * An object of kind "deployedprocess" with id {@code <project>/<process>} or
 * {@code <project>/<process>#<variation>}, the project as parent, and properties process,
 * variation, revision, engine, ou, in (internal number), state and processProperties (XML).
 */
public class DirDeployedProcess extends DirObject {

    static final String KIND = "deployedprocess";

    DirDeployedProcess(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    /** The deployed process, or null. */
    public static DirDeployedProcess fetch(DirectorySession session, String processId) throws DirectoryException {
        return fetch(session, KIND, processId, DirDeployedProcess::new);
    }

    public static boolean isValidId(String processId) {
        return processId != null && processId.matches("[^/#\\s]+/[^/#\\s]+(#[^/#\\s]+)?");
    }

    public String fetchProcessProperties() throws DirectoryException {
        return getProperties().getProperty("processProperties");
    }

    public void changeProcessProperties(String xml) throws DirectoryException {
        getProperties().setProperty("processProperties", xml);
        put(session, KIND, getId(), getParent(), getProperties());
    }

    public String getEngine() {
        return getProperties().getProperty("engine");
    }

    public int getIn() {
        return Integer.parseInt(getProperties().getProperty("in"));
    }
}
