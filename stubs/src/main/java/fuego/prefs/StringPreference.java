// Stand-in for the host's string preference: one named text setting of an engine's preference set.
package fuego.prefs;

import java.util.Properties;

/** A view of one entry of a preference set; a null value removes the entry. */
public class StringPreference {

    private final Properties values;
    private final String name;

    public StringPreference(Properties values, String name) {
        this.values = values;
        this.name = name;
    }

    public void setValue(String value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.setProperty(name, value);
        }
    }

    public String getValue() {
        return values.getProperty(name);
    }
}
