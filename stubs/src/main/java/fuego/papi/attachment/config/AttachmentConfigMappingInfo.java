// Stand-in for the host's attachment mapping of a process: the project and folder its attachments go to.
package fuego.papi.attachment.config;

public class AttachmentConfigMappingInfo {

    final String projectId;
    final String projectName;
    final String folderId;
    final String folderName;

    public AttachmentConfigMappingInfo(String projectId, String projectName, String folderId, String folderName) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public String toString() {
        return "AttachmentConfigMappingInfo[projectId=" + projectId + ", projectName=" + projectName
                + ", folderId=" + folderId + ", folderName=" + folderName + "]";
    }
}
