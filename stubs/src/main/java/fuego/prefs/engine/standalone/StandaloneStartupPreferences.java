// Stand-in for the host's standalone startup preferences: the stored start-up and JVM arguments of a standalone engine.
package fuego.prefs.engine.standalone;

import fuego.prefs.StringPreference;

import java.util.Properties;

public class StandaloneStartupPreferences {

    private final Properties values;

    StandaloneStartupPreferences(Properties values) {
        this.values = values;
    }

    public StringPreference getArguments() {
        return new StringPreference(values, "startup.arguments");
    }

    public StringPreference getJavaArguments() {
        return new StringPreference(values, "startup.javaArguments");
    }
}
