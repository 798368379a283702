// Stand-in for the host's role mapping: a project role mapped to an organization role.
package fuego.mami;

public class RoleMap {

    private final String abstractRole;
    private final String realRole;

    public RoleMap(String abstractRole, String realRole) {
        this.abstractRole = abstractRole;
        this.realRole = realRole;
    }

    public String getRealRole() {
        return realRole;
    }
}
