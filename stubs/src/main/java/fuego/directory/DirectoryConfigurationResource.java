// Stand-in for the host's directory configuration file: loads and stores a directory configuration.
package fuego.directory;

import fuego.util.FuegoDirectories;
import fuego.xml.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DirectoryConfigurationResource {

    private final File file;

    private DirectoryConfigurationResource(File file) {
        this.file = file;
    }

    public static DirectoryConfigurationResource createDirectoryConfigurationResourceFromId(String directoryId) {
        return new DirectoryConfigurationResource(getResourceFile(directoryId));
    }

    public static DirectoryConfigurationResource createDirectoryConfigurationResourceFromFile(File file) {
        return new DirectoryConfigurationResource(file);
    }

    /** {@code <installation>/conf/<id>.dirxml}. */
    public static File getResourceFile(String directoryId) {
        return new File(new File(FuegoDirectories.installation(), "conf"), directoryId + ".dirxml");
    }

    public DirectoryConfiguration load() {
        try {
            return DefaultDirectoryConfiguration.read(file);
        } catch (Exception e) {
            throw new DirectoryRuntimeException("Cannot read the directory configuration file [" + file + "]", e);
        }
    }

    public void store(DirectoryConfiguration configuration) {
        try {
            XmlWriter writer = new XmlWriter(new FileOutputStream(file), "UTF-8");
            ((DefaultDirectoryConfiguration) configuration).writeXML(writer);
            writer.close();
        } catch (IOException e) {
            throw new DirectoryRuntimeException("Cannot write the directory configuration file [" + file + "]", e);
        }
    }

    public File toFile() {
        return file;
    }
}
