// Stand-in for the host's manager of the process-to-project/folder mappings of attachments.
package fuego.papi.attachment.config;

import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;

public class AttachmentConfigManager {

    public static AttachmentConfigManager getInstance() {
        throw new UnsupportedOperationException("AttachmentConfigManager.getInstance");
    }

    public void storeProcessMapping(DirectorySession session, String processName, AttachmentConfigMappingInfo info)
            throws DirectoryException {
        throw new UnsupportedOperationException("AttachmentConfigManager.storeProcessMapping");
    }
}
