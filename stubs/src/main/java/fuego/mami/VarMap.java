// Stand-in for the host's variable mapping: a project variable or business parameter mapped to an engine one.
package fuego.mami;

public class VarMap {

    private final String name;
    private final String mappedName;

    public VarMap(String name, String mappedName) {
        this.name = name;
        this.mappedName = mappedName;
    }

    public String getMappedName() {
        return mappedName;
    }
}
