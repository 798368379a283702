// Stand-in for the host's directory process variable.
package fuego.directory;

import java.util.Properties;

public class DirProcessVariable extends DirObject {

    static final String KIND = "variable";

    DirProcessVariable(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirProcessVariable[] fetchAll(DirectorySession session) throws DirectoryException {
        return fetchAll(session, KIND, DirProcessVariable::new).toArray(new DirProcessVariable[0]);
    }
}
