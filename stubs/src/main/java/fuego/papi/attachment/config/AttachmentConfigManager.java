// Stand-in for the host's manager of the process-to-project/folder mappings of attachments.
package fuego.papi.attachment.config;

import fuego.directory.DirObject;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;

import java.util.Properties;

/**
 * A mapping is a directory object of kind "processmapping" whose id is the process name, with the
 * properties projectId, projectName, folderId and folderName (those given); storing one replaces
 * the process's earlier mapping (stubs/README.md).
 */
public class AttachmentConfigManager {

    static final String KIND = "processmapping";

    private static final AttachmentConfigManager INSTANCE = new AttachmentConfigManager();

    public static AttachmentConfigManager getInstance() {
        return INSTANCE;
    }

    public void storeProcessMapping(DirectorySession session, String processName, AttachmentConfigMappingInfo info)
            throws DirectoryException {
        Properties properties = new Properties();
        put(properties, "projectId", info.projectId);
        put(properties, "projectName", info.projectName);
        put(properties, "folderId", info.folderId);
        put(properties, "folderName", info.folderName);
        DirObject.put(session, KIND, processName, null, properties);
    }

    private static void put(Properties properties, String name, String value) {
        if (value != null) {
            properties.setProperty(name, value);
        }
    }
}
