// Stand-in for the host's directory human participant (a user of the directory).
package fuego.directory;

import java.sql.SQLException;

public class DirHumanParticipant extends DirObject {

    private final DirectorySession session;
    private final String id;

    private DirHumanParticipant(DirectorySession session, String id) {
        this.session = session;
        this.id = id;
    }

    /** The participant of that id, or null when the directory has none. */
    public static DirHumanParticipant fetch(DirectorySession session, String participantId) throws DirectoryException {
        try {
            return DirectoryDatabase.passwordOf(session.getConnection(), participantId) == null ? null
                    : new DirHumanParticipant(session, participantId);
        } catch (SQLException e) {
            throw new DirectoryException("Cannot read participant [" + participantId + "]: " + e.getMessage(), e);
        }
    }

    public static DirHumanParticipant[] fetchAll(DirectorySession session, int start, boolean flag)
            throws DirectoryException {
        throw new UnsupportedOperationException("DirHumanParticipant.fetchAll");
    }

    public static void setGlobalTrustPrincipal(DirectorySession session, String trust, boolean skipAuthentication)
            throws DirectoryException {
        throw new UnsupportedOperationException("DirHumanParticipant.setGlobalTrustPrincipal");
    }

    public static void unsetGlobalTrustPrincipal(DirectorySession session, String trust) throws DirectoryException {
        throw new UnsupportedOperationException("DirHumanParticipant.unsetGlobalTrustPrincipal");
    }

    public void setTrustPrincipal(String trust, boolean skipAuthentication) throws DirectoryException {
        throw new UnsupportedOperationException("DirHumanParticipant.setTrustPrincipal");
    }

    public void unsetTrustPrincipal(String trust) throws DirectoryException {
        throw new UnsupportedOperationException("DirHumanParticipant.unsetTrustPrincipal");
    }

    /** Stores the hash of the new password; the old one is not asked for. */
    public void changePassword(String oldPassword, String newPassword) throws DirectoryException {
        try {
            DirectoryDatabase.update(session.getConnection(),
                    "UPDATE FUEGO_PARTICIPANT SET FUEGO_PASSWORD = ? WHERE FUEGO_ID = ?", DirectoryDatabase.hash(newPassword), id);
        } catch (SQLException e) {
            throw new DirectoryException("Cannot change the password of [" + id + "]: " + e.getMessage(), e);
        }
    }
}
