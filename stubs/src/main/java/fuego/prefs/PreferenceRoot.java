// Stand-in for the host's preference root: the root node of an engine's preference tree.
package fuego.prefs;

public class PreferenceRoot {

    private boolean export;

    public void setExport(boolean export) {
        this.export = export;
    }
}
