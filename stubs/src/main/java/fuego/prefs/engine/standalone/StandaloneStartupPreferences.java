// Stand-in for the host's standalone startup preferences: the stored start-up and JVM arguments of a standalone engine.
package fuego.prefs.engine.standalone;

import fuego.prefs.StringPreference;

public class StandaloneStartupPreferences {

    public StringPreference getArguments() {
        throw new UnsupportedOperationException("StandaloneStartupPreferences.getArguments");
    }

    public StringPreference getJavaArguments() {
        throw new UnsupportedOperationException("StandaloneStartupPreferences.getJavaArguments");
    }
}
