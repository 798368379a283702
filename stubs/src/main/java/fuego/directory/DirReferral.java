// Stand-in for the host's directory referral.
package fuego.directory;

import java.util.Properties;

public class DirReferral extends DirObject {

    static final String KIND = "referral";

    DirReferral(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirReferral[] fetchAll(DirectorySession session) throws DirectoryException {
        return fetchAll(session, KIND, DirReferral::new).toArray(new DirReferral[0]);
    }
}
