// Stand-in for the host's set of connector configurations stored in the directory or in an XML file.
package fuego.configuration;

import fuego.directory.DirectorySession;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

public class ConfigurationManager {

    public static ConfigurationManager createFromDirectory(DirectorySession session) throws IOException {
        throw new UnsupportedOperationException("ConfigurationManager.createFromDirectory");
    }

    public static ConfigurationManager createFromFile(File file) {
        throw new UnsupportedOperationException("ConfigurationManager.createFromFile");
    }

    public byte[] exportAsXML() throws IOException {
        throw new UnsupportedOperationException("ConfigurationManager.exportAsXML");
    }

    public Collection getConfigurations() {
        throw new UnsupportedOperationException("ConfigurationManager.getConfigurations");
    }
}
