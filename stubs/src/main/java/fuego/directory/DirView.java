// Stand-in for the host's directory view.
package fuego.directory;

import java.util.Properties;

public class DirView extends DirObject {

    static final String KIND = "view";

    DirView(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirView[] fetchAll(DirectorySession session) throws DirectoryException {
        return fetchAll(session, KIND, DirView::new).toArray(new DirView[0]);
    }
}
