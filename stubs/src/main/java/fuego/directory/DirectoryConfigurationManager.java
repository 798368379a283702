// Stand-in for the host's registry that maps a directory id to its configuration file.
package fuego.directory;

import fuego.configuration.Configuration;
import fuego.configuration.KnownConfigTypes;
import fuego.util.FuegoDirectories;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class DirectoryConfigurationManager {

    private static final Map<String, String> files = new Hashtable<String, String>();

    public static RuntimeDirectoryConfiguration getRuntime() {
        return getRuntime("default");
    }

    public static RuntimeDirectoryConfiguration getRuntime(String directoryId) {
        return new RuntimeDirectoryConfiguration(directoryId);
    }

    public static void addPropertiesFileName(String directoryId, String fileName) {
        files.put(directoryId, fileName);
    }

    /** The directory database connection of the directory as a SQL connector configuration. */
    public static Configuration getRuntimeDirectoryFuegoConfiguration(String directoryId) {
        DefaultDirectoryConfiguration conf = (DefaultDirectoryConfiguration) getRuntime(directoryId).getDirectoryConfiguration();
        return new Configuration(directoryId, KnownConfigTypes.SQL, conf.getConnection());
    }

    /** The file registered for the id, else {@code <installation>/conf/directory.xml}. */
    static File fileFor(String directoryId) {
        String name = files.get(directoryId);
        return name != null ? new File(name) : new File(new File(FuegoDirectories.installation(), "conf"), "directory.xml");
    }
}
