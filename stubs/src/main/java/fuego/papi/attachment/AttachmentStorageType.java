// Stand-in for the host's attachment storage place: the collaboration database or the knowledge-base database.
package fuego.papi.attachment;

public enum AttachmentStorageType {
    COLLAB_DB,
    KB_DB
}
