// Stand-in for the host's directory holiday rule.
package fuego.directory;

import java.util.Properties;

public class DirHolidayRule extends DirObject {

    static final String KIND = "holidayrule";

    DirHolidayRule(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirHolidayRule[] fetchAll(DirectorySession session) throws DirectoryException {
        return fetchAll(session, KIND, DirHolidayRule::new).toArray(new DirHolidayRule[0]);
    }
}
