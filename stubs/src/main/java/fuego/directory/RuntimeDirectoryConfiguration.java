// Stand-in for the host's directory configuration in effect for this process.
package fuego.directory;

public class RuntimeDirectoryConfiguration {

    public void setPropertiesFileName(String fileName) {
        throw new UnsupportedOperationException("RuntimeDirectoryConfiguration.setPropertiesFileName");
    }

    public DirectoryConfigurationResource getDirectoryConfigurationResource() {
        throw new UnsupportedOperationException("RuntimeDirectoryConfiguration.getDirectoryConfigurationResource");
    }

    public DirectoryConfiguration getDirectoryConfiguration() {
        throw new UnsupportedOperationException("RuntimeDirectoryConfiguration.getDirectoryConfiguration");
    }
}
