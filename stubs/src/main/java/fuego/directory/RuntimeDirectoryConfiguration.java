// Stand-in for the host's directory configuration in effect for this process.
package fuego.directory;

public class RuntimeDirectoryConfiguration {

    private final String directoryId;

    RuntimeDirectoryConfiguration(String directoryId) {
        this.directoryId = directoryId;
    }

    public void setPropertiesFileName(String fileName) {
        DirectoryConfigurationManager.addPropertiesFileName(directoryId, fileName);
    }

    public DirectoryConfigurationResource getDirectoryConfigurationResource() {
        return DirectoryConfigurationResource.createDirectoryConfigurationResourceFromFile(
                DirectoryConfigurationManager.fileFor(directoryId));
    }

    public DirectoryConfiguration getDirectoryConfiguration() {
        return getDirectoryConfigurationResource().load();
    }
}
