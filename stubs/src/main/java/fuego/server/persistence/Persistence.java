// Stand-in for the host's engine persistence helpers: writes to the engine database on the caller's connection.
package fuego.server.persistence;

import fuego.papi.impl.AttachmentInfo;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

public class Persistence {

    public static void storeInstanceProperty(Connection connection, InstancePropertyRecord record) throws SQLException {
        throw new UnsupportedOperationException("Persistence.storeInstanceProperty");
    }

    public static void createAttachment(Connection connection, AttachmentInfo attachment, InputStream content)
            throws SQLException {
        throw new UnsupportedOperationException("Persistence.createAttachment");
    }
}
