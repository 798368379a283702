// Stand-in for the host's directory organizational role.
package fuego.directory;

import java.util.Properties;

/** Properties: description, parametric, and the values of a parametric role as value.0, value.1, ... */
public class DirOrganizationalRole extends DirObject {

    static final String KIND = "role";

    /** A calendar rule assigned to a role; the stand-in keeps none. */
    public static class CalendarRuleAssignment {
    }

    DirOrganizationalRole(DirectorySession session, String id, String parent, Properties properties) {
        super(session, KIND, id, parent, properties);
    }

    public static DirOrganizationalRole create(DirectorySession session, String name, boolean parametric,
            String description, String[] values, CalendarRuleAssignment[] assignments) throws DirectoryException {
        Properties properties = new Properties();
        if (description != null) {
            properties.setProperty("description", description);
        }
        properties.setProperty("parametric", String.valueOf(parametric));
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i] != null) {
                properties.setProperty("value." + i, values[i]);
            }
        }
        put(session, KIND, name, null, properties);
        return new DirOrganizationalRole(session, name, null, properties);
    }

    public static DirOrganizationalRole fetch(DirectorySession session, String name) throws DirectoryException {
        return fetch(session, KIND, name, DirOrganizationalRole::new);
    }

    public static DirOrganizationalRole[] fetchAll(DirectorySession session) throws DirectoryException {
        return fetchAll(session, KIND, DirOrganizationalRole::new).toArray(new DirOrganizationalRole[0]);
    }
}
