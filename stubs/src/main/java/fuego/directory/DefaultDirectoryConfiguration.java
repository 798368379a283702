// Stand-in for the host's directory configuration as read from and written to a directory configuration file.
package fuego.directory;

import fuego.xml.XmlWriter;
import java.io.IOException;
import java.util.Hashtable;

public class DefaultDirectoryConfiguration implements DirectoryConfiguration {

    public String getAdmin() {
        throw new UnsupportedOperationException("DefaultDirectoryConfiguration.getAdmin");
    }

    public boolean isHybrid() {
        throw new UnsupportedOperationException("DefaultDirectoryConfiguration.isHybrid");
    }

    public void setPreset(String presetName, Hashtable<String, String> properties) {
        throw new UnsupportedOperationException("DefaultDirectoryConfiguration.setPreset");
    }

    public String getConfigType() {
        throw new UnsupportedOperationException("DefaultDirectoryConfiguration.getConfigType");
    }

    public String getId() {
        throw new UnsupportedOperationException("DefaultDirectoryConfiguration.getId");
    }

    public void setAdmin(String admin) {
        throw new UnsupportedOperationException("DefaultDirectoryConfiguration.setAdmin");
    }

    public void setAdminPassword(String adminPassword) {
        throw new UnsupportedOperationException("DefaultDirectoryConfiguration.setAdminPassword");
    }

    public Hashtable getPresets() {
        throw new UnsupportedOperationException("DefaultDirectoryConfiguration.getPresets");
    }

    public void setPresets(Hashtable presets) {
        throw new UnsupportedOperationException("DefaultDirectoryConfiguration.setPresets");
    }

    public void writeXML(XmlWriter writer) throws IOException {
        throw new UnsupportedOperationException("DefaultDirectoryConfiguration.writeXML");
    }
}
