// Stand-in for the host's directory calendar rule.
package fuego.directory;

import java.util.Properties;

public class DirCalendarRule extends DirObject {

    static final String KIND = "calendarrule";

    DirCalendarRule(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirCalendarRule[] fetchAll(DirectorySession session) throws DirectoryException {
        return fetchAll(session, KIND, DirCalendarRule::new).toArray(new DirCalendarRule[0]);
    }
}
