// Stand-in for the host's engine type: a type-safe enumeration of the kinds of engine.
package fuego.prefs.engine;

public final class EngineType {

    public static final EngineType ENTERPRISE = new EngineType("ENTERPRISE", false);
    public static final EngineType J2EE = new EngineType("J2EE", true);

    private static final EngineType[] TYPES = { ENTERPRISE, J2EE };

    private final String name;
    private final boolean j2ee;

    private EngineType(String name, boolean j2ee) {
        this.name = name;
        this.j2ee = j2ee;
    }

    public static EngineType valueOf(String text) {
        if (text == null) {
            return null;
        }
        for (EngineType type : TYPES) {
            if (type.name.equalsIgnoreCase(text.trim())) {
                return type;
            }
        }
        return null;
    }

    public boolean isJ2EE() {
        return j2ee;
    }

    public String toString() {
        return name;
    }
}
