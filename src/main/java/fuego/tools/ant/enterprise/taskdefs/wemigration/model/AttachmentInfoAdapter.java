package fuego.tools.ant.enterprise.taskdefs.wemigration.model;

import fuego.lang.Time;
import fuego.papi.InstanceInfo;
import fuego.papi.attachment.AttachmentStorageType;
import fuego.papi.impl.AttachmentInfo;
import fuego.tools.ant.enterprise.taskdefs.wemigration.SqlUtils;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the process ID on top of an <code>AttachmentInfo</code> object. Transforms
 * attachment information from the WE schema into an internal representation.
 */
public class AttachmentInfoAdapter {

 /**
  * The internal representation of an attachment
  */
  private AttachmentInfo attachmentInfo;

 /**
  * The id of the process on which this attachment is attached
  */
  private String processId;

  /**
   * The wrapped AttachmentInfo is created here, so getAttachmentInfo never returns null and
   * callers can write its fields directly.
   */
  public AttachmentInfoAdapter() {
        attachmentInfo = new AttachmentInfo();
  }

/**
 * Returns the internal representation of this object
 * @return the internal representation of this object
 */
  public AttachmentInfo getAttachmentInfo() {
        return attachmentInfo;
  }

/**
 * Returns the process id for this attachment
 * @return the process id for this attachment
 */
  public String getProcessId() {
        return processId;
  }

/**
 * Sets the process for this attachment
 * @param processId the process id for this attachment
 */
  public void setProcessId(String processId) {
        this.processId = processId;
  }

/**
 * Sets the internal process number on the wrapped <code>AttachmentInfo</code> instance
 * @param processIn the internal process number for this attachment
 */
  public void setProcessIn(int processIn) {
        // This writes straight into the wrapped AttachmentInfo. No copy of the process number is
        // kept on this adapter.
        this.getAttachmentInfo().processIn = processIn;
  }

/**
 * Returns a string representation of this object
 * @return a string representation of this object
 */
  public String toString() {
        // The wrapped AttachmentInfo supplies its own text, so this output changes whenever that
        // class's toString changes.
        return new StringBuffer().append("AttachmentInfoAdapter{")
                                    .append("processId:").append(processId).append(",")
                                    .append(this.getAttachmentInfo().toString())
                                    .append("}").toString();
  }


/**
 * Builds a list of <code>AttachmentInfoAdapter</code> objects for each attachment
 * found on a given attachment storage.
 */
  public static class AttachmentInfoBuilder implements SqlUtils.PersistentObjectBuilder.PersistentListBuilder<AttachmentInfoAdapter> {

      private List<AttachmentInfoAdapter> attachments;
      private AttachmentStorageType storageType;

      /**
       * Construct a <code>PersistentObjectBuilder.PersistentListBuilder</code> for given
       * attachment storage. As attachment information in the source schema is spread
       * across different tables, each storage type must be handled separately.
       * @param storageType the attachment storage you need the information from.
       */
      public AttachmentInfoBuilder(AttachmentStorageType storageType) {
          super();
          this.storageType = storageType;
      }

      public AttachmentStorageType getStorageType() {
          return this.storageType;
      }

      /**
       * Each call replaces the previous list. Columns are read by position and must stay in the
       * order that getSqlQuery selects them: instance id, attachment id, created date, author. A
       * single invalid instance id aborts the whole build with a RuntimeException, and no partial
       * list is returned.
       */
      public List<AttachmentInfoAdapter> buildObject(ResultSet set) throws SQLException {
          attachments = new ArrayList<AttachmentInfoAdapter>();
          while (set.next()) {
              String instanceId = set.getString(1);
              String attachmentId = set.getString(2);
              java.sql.Date createdDate = set.getDate(3);
              String author = set.getString(4);
              if (!InstanceInfo.isValidInstanceId(instanceId)) {
                  throw new RuntimeException("Invalid instance Id retrieved. Source database schema may be corrupted.");
              }
              // The attachment's processIn is not set here and is left to setProcessIn.
              int instanceIn = InstanceInfo.getInstanceIn(instanceId);
              AttachmentInfoAdapter adapter = new AttachmentInfoAdapter();
              String localProcessId = InstanceInfo.getLocalProcessId(instanceId);
              adapter.setProcessId(localProcessId);
              adapter.getAttachmentInfo().instanceIn = instanceIn;
              adapter.getAttachmentInfo().storageType = this.getStorageType();
              adapter.getAttachmentInfo().externalId = attachmentId;
              adapter.getAttachmentInfo().creationTime = Time.valueOf(createdDate);
              // A null, empty or whitespace-only author becomes "nolocker". Any other author is
              // passed as both arguments of buildPartField.
              if (author == null || "".equals(author.trim())) {
                  adapter.getAttachmentInfo().creatorId = "nolocker";
              } else {
                  adapter.getAttachmentInfo().creatorId = AttachmentInfo.buildPartField(author,author);
              }
              // Every migrated attachment is recorded as a referenceable first and last version,
              // with size 0 and "nolocker" as editor.
              adapter.getAttachmentInfo().editorId = "nolocker";
              adapter.getAttachmentInfo().contentSize = 0;
              adapter.getAttachmentInfo().canBeReferenced = true;
              adapter.getAttachmentInfo().lastVersion = true;
              adapter.getAttachmentInfo().version = 1;
              attachments.add(adapter);
          }
          return attachments;
      }

      /**
       * This is null until buildObject has run once.
       */
      public List<AttachmentInfoAdapter> getLastBuiltObject() {
          return attachments;
      }

      /**
       * Each storage type reads a different table, but both queries return the four columns in the
       * same order that buildObject expects. Any other type throws IllegalStateException, and a
       * null storage type fails in the switch with NullPointerException.
       */
      public String getSqlQuery() {
          String query = null;
          switch (this.storageType) {
              case COLLAB_DB:
                  query = "SELECT instance_id, collab_doc_id, created_date, author FROM or_collab_attachments";
                  break;
              case KB_DB:
                  query = "SELECT instance_id, kb_object_id, created_date, author FROM or_kb_documents";
                  break;
              default:
                  throw new IllegalStateException("Invalid storage type specified! AttachmentStorageType = "+this.storageType);
          }
          return query;
      }
  }
}
