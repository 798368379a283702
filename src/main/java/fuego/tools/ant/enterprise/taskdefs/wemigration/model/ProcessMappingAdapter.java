package fuego.tools.ant.enterprise.taskdefs.wemigration.model;

import fuego.papi.attachment.config.AttachmentConfigMappingInfo;
import fuego.tools.ant.enterprise.taskdefs.wemigration.SqlUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class representing the link between a process and an Attachment Configuration Mapping
 * entry. This representation is the one found in and can be imported in a process object
 * from the AP4 process model.
 *
 * @see AttachmentConfigMappingInfo
 */
public class ProcessMappingAdapter {

    /**
     * {@link AttachmentConfigMappingInfo} object for this mapping.
     */
    private AttachmentConfigMappingInfo mappingInfo;

    /**
     * Name for the process this mapping refers to.
     */
    private String processName;

    /**
     * Gets the AP4 process name.
     * @return the AP4 process name
     */
    public String getProcessName() {
        return this.processName;
    }

    /**
     * Sets the {@link AttachmentConfigMappingInfo} object for this mapping.
     * @see fuego.papi.attachment.config.AttachmentConfigMappingInfo
     * @param mappingInfo
     */
    private void setMappingInfo(AttachmentConfigMappingInfo mappingInfo) {
        // Both setters are private, so only MappingInfoBuilder can populate an instance. An
        // adapter made elsewhere keeps a null mappingInfo.
        this.mappingInfo = mappingInfo;
    }

    /**
     * Gets the <code>AttachmentConfigMappingInfo</code> instance for this mapping.
     * @return the <code>AttachmentConfigMappingInfo</code> instance for this mapping.
     *
     */
    public AttachmentConfigMappingInfo getMappingInfo() {
        return this.mappingInfo;
    }

    /**
     * Sets the process name for this process mapping. This name is the
     * one used to display the process in AP Studio, for example.
     * @param processName the process name for this process mapping
     */
    private void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * Returns a string representation of this object
     */
    public String toString() {
        // This requires mappingInfo to be set. Without it, getMappingInfo().toString() throws
        // NullPointerException.
        StringBuffer buffer = new StringBuffer();
        buffer.append("ProcessMappingAdapter{")
              .append("processName:").append(this.getProcessName()).append(",")
              .append(this.getMappingInfo().toString())
              .append("}");
        return buffer.toString();
    }

    /**
     * Creates a list of mapping info entries for each process that has one in the
     * <code>or_process_projects</code> table.
     */
    public static class MappingInfoBuilder implements SqlUtils.PersistentObjectBuilder.PersistentListBuilder<ProcessMappingAdapter> {

        List<ProcessMappingAdapter> list;

        /**
         * Each call replaces the previous list. Columns are read by position, and the first column
         * (process_id) is stored as the process name. No row is validated or skipped, so null
         * column values pass straight into AttachmentConfigMappingInfo.
         */
        public List<ProcessMappingAdapter> buildObject(ResultSet set) throws SQLException {
            list = new ArrayList<ProcessMappingAdapter>();
            while(set.next()) {
                ProcessMappingAdapter adapter = new ProcessMappingAdapter();
                String processName = set.getString(1);
                adapter.setProcessName(processName);
                String projectId = set.getString(2);
                String projectName = set.getString(3);
                String folderId = set.getString(4);
                String folderName = set.getString(5);
                AttachmentConfigMappingInfo mappingInfo = new AttachmentConfigMappingInfo(projectId, projectName, folderId, folderName);
                adapter.setMappingInfo(mappingInfo);
                list.add(adapter);
            }
            return list;
        }

        /**
         * This is null until buildObject has run once.
         */
        public List<ProcessMappingAdapter> getLastBuiltObject() {
            return list;
        }

        /**
         * The five columns must stay in this order, because buildObject reads them by position.
         */
        public String getSqlQuery() {
            return "SELECT process_id, project_id, project_name, folder_id, folder_name FROM or_process_projects";
        }

    }


}
