// Stand-in for the host's engine persistence helpers: writes to the engine database on the caller's connection.
package fuego.server.persistence;

import fuego.lang.Time;
import fuego.papi.impl.AttachmentInfo;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Rows of the engine tables PINSTPROPERTY and PATTACHMENT (fuego/mami/engine-schema.xml), written
 * in the caller's transaction; nothing is committed here (stubs/README.md).
 */
public class Persistence {

    /** Replaces the value of the instance thread's property, or adds the property. */
    public static void storeInstanceProperty(Connection connection, InstancePropertyRecord record) throws SQLException {
        if (update(connection, "UPDATE PINSTPROPERTY SET PROPVALUE = ? WHERE PROCESSID = ? AND INSTID = ? AND THREADID = ? AND PROPKEY = ?",
                record.value, record.processIn, record.instanceIn, record.threadIn, record.key) == 0) {
            update(connection, "INSERT INTO PINSTPROPERTY (PROCESSID, INSTID, THREADID, PROPKEY, PROPVALUE) VALUES (?, ?, ?, ?, ?)",
                    record.processIn, record.instanceIn, record.threadIn, record.key, record.value);
        }
    }

    /**
     * Adds the attachment row of process, instance and attachment number {@code in}, with the
     * content's bytes and their count as CONTENTSIZE.
     */
    public static void createAttachment(Connection connection, AttachmentInfo attachment, InputStream content)
            throws SQLException, IOException {
        byte[] bytes = content.readAllBytes();
        attachment.contentSize = bytes.length;
        Timestamp created = attachment.creationTime == null ? null : new Timestamp(attachment.creationTime.sub(Time.valueOf(new Date(0))));
        update(connection, "INSERT INTO PATTACHMENT (PROCESSID, INSTID, ATTACHMENTID, EXTERNALID, STORAGETYPE, CREATORID, EDITORID,"
                + " CREATIONTIME, CONTENTSIZE, VERSION, CONTENT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                attachment.processIn, attachment.instanceIn, attachment.in, attachment.externalId,
                attachment.storageType == null ? null : attachment.storageType.name(), attachment.creatorId, attachment.editorId,
                created, attachment.contentSize, attachment.version, bytes);
    }

    private static int update(Connection connection, String sql, Object... values) throws SQLException {
        PreparedStatement s = connection.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                s.setObject(i + 1, values[i]);
            }
            return s.executeUpdate();
        } finally {
            s.close();
        }
    }
}
