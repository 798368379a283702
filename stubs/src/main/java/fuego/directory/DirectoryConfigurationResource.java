// Stand-in for the host's directory configuration file: loads and stores a directory configuration.
package fuego.directory;

import java.io.File;

public class DirectoryConfigurationResource {

    public static DirectoryConfigurationResource createDirectoryConfigurationResourceFromId(String directoryId) {
        throw new UnsupportedOperationException("DirectoryConfigurationResource.createDirectoryConfigurationResourceFromId");
    }

    public static DirectoryConfigurationResource createDirectoryConfigurationResourceFromFile(File file) {
        throw new UnsupportedOperationException("DirectoryConfigurationResource.createDirectoryConfigurationResourceFromFile");
    }

    public static File getResourceFile(String directoryId) {
        throw new UnsupportedOperationException("DirectoryConfigurationResource.getResourceFile");
    }

    public DirectoryConfiguration load() {
        throw new UnsupportedOperationException("DirectoryConfigurationResource.load");
    }

    public void store(DirectoryConfiguration configuration) {
        throw new UnsupportedOperationException("DirectoryConfigurationResource.store");
    }

    public File toFile() {
        throw new UnsupportedOperationException("DirectoryConfigurationResource.toFile");
    }
}
