// Stand-in for the host's registry that maps a directory id to its configuration file.
package fuego.directory;

import fuego.configuration.Configuration;

public class DirectoryConfigurationManager {

    public static RuntimeDirectoryConfiguration getRuntime() {
        throw new UnsupportedOperationException("DirectoryConfigurationManager.getRuntime");
    }

    public static RuntimeDirectoryConfiguration getRuntime(String directoryId) {
        throw new UnsupportedOperationException("DirectoryConfigurationManager.getRuntime");
    }

    public static void addPropertiesFileName(String directoryId, String fileName) {
        throw new UnsupportedOperationException("DirectoryConfigurationManager.addPropertiesFileName");
    }

    public static Configuration getRuntimeDirectoryFuegoConfiguration(String directoryId) {
        throw new UnsupportedOperationException("DirectoryConfigurationManager.getRuntimeDirectoryFuegoConfiguration");
    }
}
