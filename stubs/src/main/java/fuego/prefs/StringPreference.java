// Stand-in for the host's string preference: one named text setting of an engine's preference set.
package fuego.prefs;

public class StringPreference {

    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
