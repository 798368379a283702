// Stand-in for the host's directory human participant (a user of the directory).
package fuego.directory;

public class DirHumanParticipant extends DirObject {

    public static DirHumanParticipant fetch(DirectorySession session, String participantId) throws DirectoryException {
        throw new UnsupportedOperationException("DirHumanParticipant.fetch");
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

    public void changePassword(String oldPassword, String newPassword) throws DirectoryException {
        throw new UnsupportedOperationException("DirHumanParticipant.changePassword");
    }
}
