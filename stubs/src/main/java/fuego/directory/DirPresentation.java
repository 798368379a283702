// Stand-in for the host's directory presentation.
package fuego.directory;

import java.util.Properties;

public class DirPresentation extends DirObject {

    static final String KIND = "presentation";

    DirPresentation(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirPresentation[] fetchAll(DirectorySession session) throws DirectoryException {
        return fetchAll(session, KIND, DirPresentation::new).toArray(new DirPresentation[0]);
    }
}
