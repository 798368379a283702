// Stand-in for the host's directory configuration: id, type, admin, hybrid flag and presets of a directory.
package fuego.directory;

import java.util.Hashtable;

public interface DirectoryConfiguration {

    String getAdmin();

    /** The administrator's password, as given (the file keeps it scrambled). */
    String getAdminPassword();

    boolean isHybrid();

    void setPreset(String presetName, Hashtable<String, String> properties);

    String getConfigType();

    String getId();

    void setAdmin(String admin);

    void setAdminPassword(String adminPassword);

    Hashtable getPresets();

    void setPresets(Hashtable presets);
}
