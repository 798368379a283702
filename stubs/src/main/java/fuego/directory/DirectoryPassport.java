// Stand-in for the host's directory passport: directory id, preset, participant, password and extra properties.
package fuego.directory;

public class DirectoryPassport {

    public static DirectoryPassport createWithIDAndPreset(String directoryId, String preset) {
        throw new UnsupportedOperationException("DirectoryPassport.createWithIDAndPreset");
    }

    public static DirectoryPassport createWithID(String directoryId) {
        throw new UnsupportedOperationException("DirectoryPassport.createWithID");
    }

    public static DirectoryPassport createWithID(String directoryId, String participant) {
        throw new UnsupportedOperationException("DirectoryPassport.createWithID");
    }

    public void setParticipant(String participant) {
        throw new UnsupportedOperationException("DirectoryPassport.setParticipant");
    }

    public void setPassword(String password) {
        throw new UnsupportedOperationException("DirectoryPassport.setPassword");
    }

    public void putProperty(String key, String value) {
        throw new UnsupportedOperationException("DirectoryPassport.putProperty");
    }
}
