// Stand-in for the host's directory session: a connection to the directory database.
package fuego.directory;

import java.sql.Connection;
import java.sql.SQLException;

public class DirectorySession {

    private final Connection connection;
    private final String participant;

    DirectorySession(Connection connection, String participant) {
        this.connection = connection;
        this.participant = participant;
    }

    /** The session's connection to the directory database; its transactions are the session's. */
    public Connection getConnection() {
        return connection;
    }

    /** Closes the connection; a closed session may be disconnected again. */
    public void disconnect() throws DirectoryException {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new DirectoryException("Cannot disconnect: " + e.getMessage(), e);
        }
    }

    public String getParticipant() {
        return participant;
    }

    public void startTransaction() throws DirectoryException {
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new DirectoryException("Cannot start a transaction: " + e.getMessage(), e);
        }
    }

    public void commitTransaction() throws DirectoryException {
        try {
            connection.commit();
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new DirectoryException("Cannot commit: " + e.getMessage(), e);
        }
    }

    /** Undoes the open transaction; without one it does nothing. */
    public void rollbackTransaction() {
        try {
            if (!connection.getAutoCommit()) {
                connection.rollback();
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new DirectoryRuntimeException("Cannot roll back: " + e.getMessage(), e);
        }
    }

    public String toString() {
        return "DirectorySession[participant=" + participant + "]";
    }
}
