package fuego.tools.ant.enterprise.taskdefs.wemigration.model;

import fuego.papi.InstanceInfo;
import fuego.server.persistence.InstancePropertyRecord;
import fuego.tools.ant.enterprise.taskdefs.wemigration.SqlUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents an entry from the <i>or_instance_folder</i> table.
 */
public class InstanceFolderProperty {

    /**
     * Id of the WebDAV folder
     */
    private String folderId;

    /**
     * Instance id in the BS4 schema
     */
    private int instanceIn;

    /**
     * Local process id as found in the BS4 schema
     */
    private String processId;

    /**
     * Internal representation of the process
     */
    private int processIn;

    /**
     * The thread in for this instance.
     */
    private int threadIn;

    /**
     * The instance number is supplied separately rather than parsed here. buildObject takes it
     * from the instance id.
     */
    public void setInstanceIn(int instanceIn) {
        this.instanceIn = instanceIn;
    }

    /**
     * Gets the thread in for the instance that has this folder property.
     * @return the thread in for the instance that has this folder property.
     */
    public int getThreadIn() {
        return threadIn;
    }

    /**
     * Sets the thread in for the instance that has this folder property.
     * @param threadIn the thread in for the instance that has this folder property.
     */
    public void setThreadIn(int threadIn) {
        this.threadIn = threadIn;
    }

    /**
     * Gets the BS4 DK internal process Id.
     */
    public int getProcessIn() {
        return this.processIn;
    }

    /**
     * Sets the BS4 DK internal process Id.
     * @param processIn the internal BS4 DK process in
     */
    public void setProcessIn(int processIn) {
        this.processIn = processIn;
    }

    /**
     * Gets the local process id for this process.
     * @return the local process id for this process.
     */
    public String getProcessId() {
        return this.processId;
    }

    /**
     * Sets the local process id for this process.
     * @param cannonialId the local process id for this process.
     */
    public void setProcessId(String cannonialId) {
        this.processId = cannonialId;
    }

    /**
     * Gets the BS4 DK instance in for the instance that has this folder property.
     * @return the BS4 DK instance in for the instance that has this folder property.
     */
    public int getInstanceIn() {
        return this.instanceIn;
    }

    /**
     * Gets the WebDAV folder Id for this folder property.
     * @return the WebDAV folder Id for this folder property.
     */
    public String getFolderId() {
        return this.folderId;
    }

    /**
     * Sets the WebDAV folder Id for this folder property.
     * @param folderId the WebDAV folder Id for this folder property.
     */
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * Creates the Instance Property record out of this InstanceFolderProperty instance
     */
    public InstancePropertyRecord createInstancePropertyRecord() {
        // The property is stored under the fixed key "albpm.instance.attachment.folderid" with the
        // folder id as its value. buildObject never sets processIn, so it stays 0 unless
        // setProcessIn is called before this.
        InstancePropertyRecord record =
            new InstancePropertyRecord(this.getProcessIn(),
                                       this.getInstanceIn(),
                                       this.getThreadIn(),
                                       "albpm.instance.attachment.folderid",
                                       this.getFolderId());
        return record;
    }

    /**
     * Builds a list of <code>InstanceFolderProperty</code> objects found in the
     * <i>or_instance_folder</i> table.
     */
    public static class InstanceFolderPropertyBuilder implements SqlUtils.PersistentObjectBuilder.PersistentListBuilder<InstanceFolderProperty> {

      private List<InstanceFolderProperty> list;

      /**
       * The column order here must match the positional reads in buildObject: instance id first,
       * folder id second.
       */
      public String getSqlQuery() {
          return "SELECT instance_id, folder_id FROM or_instance_folder";
      }

      /**
       * Each call replaces the previous list. A single invalid instance id aborts the whole build
       * with a RuntimeException. Only the folder id, local process id, instance number and thread
       * number are filled in here.
       */
      public List<InstanceFolderProperty> buildObject(ResultSet set) throws SQLException {
          list = new ArrayList<InstanceFolderProperty>();
          while (set.next()) {
              String instanceId = set.getString(1);
              String folderId = set.getString(2);

              if (!InstanceInfo.isValidInstanceId(instanceId)) {
                  throw new RuntimeException("Invalid instance Id retrieved. Source database schema may be corrupted.");
              }

              // The instance number, thread number and local process id are all derived from the
              // same validated instance id string.
              int instanceIn = InstanceInfo.getInstanceIn(instanceId);
              int threadIn = InstanceInfo.getThreadIn(instanceId);
              String localProcessId = InstanceInfo.getLocalProcessId(instanceId);

              InstanceFolderProperty folderProperty = new InstanceFolderProperty();
              folderProperty.setFolderId(folderId);
              folderProperty.setProcessId(localProcessId);
              folderProperty.setInstanceIn(instanceIn);
              folderProperty.setThreadIn(threadIn);
              list.add(folderProperty);
          }
          return list;
      }

      /**
       * This is null until buildObject has run once.
       */
      public List<InstanceFolderProperty> getLastBuiltObject() {
          return list;
      }

  }

}
