// Stand-in for the host's preference root: the root node of an engine's preference tree.
package fuego.prefs;

import java.util.Properties;

/** Its one setting, "export", says whether doExport may write the set. */
public class PreferenceRoot {

    private final Properties values;

    public PreferenceRoot(Properties values) {
        this.values = values;
    }

    public void setExport(boolean export) {
        values.setProperty("export", String.valueOf(export));
    }
}
