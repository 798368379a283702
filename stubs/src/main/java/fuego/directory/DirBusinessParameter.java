// Stand-in for the host's directory business parameter.
package fuego.directory;

import java.util.Properties;

public class DirBusinessParameter extends DirObject {

    static final String KIND = "businessparameter";

    DirBusinessParameter(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirBusinessParameter[] fetchAll(DirectorySession session) throws DirectoryException {
        return fetchAll(session, KIND, DirBusinessParameter::new).toArray(new DirBusinessParameter[0]);
    }
}
