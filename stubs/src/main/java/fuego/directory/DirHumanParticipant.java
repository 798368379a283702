// Stand-in for the host's directory human participant (a user of the directory).
package fuego.directory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

/**
 * A row of FUEGO_PARTICIPANT; its one property, "password", is the Base64 of the stored password
 * hash. A trust principal is a FUEGO_DIROBJECT row of kind "trust", id "participant/trust" and the
 * participant as parent; the directory-wide one has id "/trust" and no parent.
 */
public class DirHumanParticipant extends DirObject {

    static final String KIND = "participant";
    private static final String TRUST = "trust";

    private DirHumanParticipant(DirectorySession session, String id, Properties properties) {
        super(session, KIND, id, null, properties);
    }

    /** The participant of that id, or null when the directory has none. */
    public static DirHumanParticipant fetch(DirectorySession session, String participantId) throws DirectoryException {
        List<DirHumanParticipant> found = select(session, participantId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every participant, by id; the stand-in reads all of them whatever the start and flag. */
    public static DirHumanParticipant[] fetchAll(DirectorySession session, int start, boolean flag)
            throws DirectoryException {
        return select(session, null).toArray(new DirHumanParticipant[0]);
    }

    private static List<DirHumanParticipant> select(DirectorySession session, String id) throws DirectoryException {
        List<DirHumanParticipant> participants = new ArrayList<DirHumanParticipant>();
        try {
            PreparedStatement s = session.getConnection().prepareStatement("SELECT FUEGO_ID, FUEGO_PASSWORD FROM FUEGO_PARTICIPANT"
                    + (id == null ? "" : " WHERE FUEGO_ID = ?") + " ORDER BY FUEGO_ID");
            try {
                if (id != null) {
                    s.setString(1, id);
                }
                ResultSet r = s.executeQuery();
                while (r.next()) {
                    Properties properties = new Properties();
                    byte[] hash = r.getBytes(2);
                    if (hash != null) {
                        properties.setProperty("password", Base64.getEncoder().encodeToString(hash));
                    }
                    participants.add(new DirHumanParticipant(session, r.getString(1), properties));
                }
            } finally {
                s.close();
            }
        } catch (SQLException e) {
            throw new DirectoryException("Cannot read participants: " + e.getMessage(), e);
        }
        return participants;
    }

    /** Stores the participant with the password hash of its "password" property. */
    static void put(DirectorySession session, String id, Properties properties) throws DirectoryException {
        String password = properties.getProperty("password");
        try {
            DirectoryDatabase.update(session.getConnection(), "DELETE FROM FUEGO_PARTICIPANT WHERE FUEGO_ID = ?", id);
            DirectoryDatabase.update(session.getConnection(), "INSERT INTO FUEGO_PARTICIPANT (FUEGO_ID, FUEGO_PASSWORD) VALUES (?, ?)",
                    id, password == null ? null : Base64.getDecoder().decode(password));
        } catch (SQLException e) {
            throw new DirectoryException("Cannot store participant [" + id + "]: " + e.getMessage(), e);
        }
    }

    public static void setGlobalTrustPrincipal(DirectorySession session, String trust, boolean skipAuthentication)
            throws DirectoryException {
        setTrust(session, null, trust, skipAuthentication);
    }

    public static void unsetGlobalTrustPrincipal(DirectorySession session, String trust) throws DirectoryException {
        unsetTrust(session, null, trust);
    }

    public void setTrustPrincipal(String trust, boolean skipAuthentication) throws DirectoryException {
        setTrust(session, getId(), trust, skipAuthentication);
    }

    public void unsetTrustPrincipal(String trust) throws DirectoryException {
        unsetTrust(session, getId(), trust);
    }

    private static void setTrust(DirectorySession session, String participant, String trust, boolean skipAuthentication)
            throws DirectoryException {
        Properties properties = new Properties();
        properties.setProperty("skipauth", String.valueOf(skipAuthentication));
        put(session, TRUST, (participant == null ? "" : participant) + "/" + trust, participant, properties);
    }

    private static void unsetTrust(DirectorySession session, String participant, String trust) throws DirectoryException {
        try {
            DirectoryDatabase.update(session.getConnection(), "DELETE FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = ? AND FUEGO_ID = ?",
                    TRUST, (participant == null ? "" : participant) + "/" + trust);
        } catch (SQLException e) {
            throw new DirectoryException("Cannot remove trust [" + trust + "]: " + e.getMessage(), e);
        }
    }

    /** Stores the hash of the new password; the old one is not asked for. */
    public void changePassword(String oldPassword, String newPassword) throws DirectoryException {
        try {
            DirectoryDatabase.update(session.getConnection(),
                    "UPDATE FUEGO_PARTICIPANT SET FUEGO_PASSWORD = ? WHERE FUEGO_ID = ?", DirectoryDatabase.hash(newPassword), getId());
        } catch (SQLException e) {
            throw new DirectoryException("Cannot change the password of [" + getId() + "]: " + e.getMessage(), e);
        }
    }
}
