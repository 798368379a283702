// Stand-in for the host's engine-side attachment record of a process instance.
package fuego.papi.impl;

import fuego.lang.Time;
import fuego.papi.attachment.AttachmentStorageType;

public class AttachmentInfo {

    public int in;
    public int processIn;
    public int instanceIn;
    public AttachmentStorageType storageType;
    public String externalId;
    public Time creationTime;
    public String creatorId;
    public String editorId;
    public long contentSize;
    public boolean canBeReferenced;
    public boolean lastVersion;
    public int version;

    /** A participant field of two parts, id and display name: {@code <id>|<name>}. */
    public static String buildPartField(String a, String b) {
        return a + "|" + b;
    }

    public String toString() {
        return "AttachmentInfo[in=" + in + ", processIn=" + processIn + ", instanceIn=" + instanceIn
                + ", storageType=" + storageType + ", externalId=" + externalId + ", creationTime=" + creationTime
                + ", creatorId=" + creatorId + ", editorId=" + editorId + ", contentSize=" + contentSize
                + ", canBeReferenced=" + canBeReferenced + ", lastVersion=" + lastVersion + ", version=" + version + "]";
    }
}
