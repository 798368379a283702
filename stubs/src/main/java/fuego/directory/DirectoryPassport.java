// Stand-in for the host's directory passport: directory id, preset, participant, password and extra properties.
package fuego.directory;

import java.util.Properties;

public class DirectoryPassport {

    final String directoryId;
    String preset;
    String participant;
    String password;
    final Properties properties = new Properties();

    private DirectoryPassport(String directoryId) {
        this.directoryId = directoryId;
    }

    public static DirectoryPassport createWithIDAndPreset(String directoryId, String preset) {
        DirectoryPassport passport = new DirectoryPassport(directoryId);
        passport.preset = preset;
        return passport;
    }

    public static DirectoryPassport createWithID(String directoryId) {
        return new DirectoryPassport(directoryId);
    }

    public static DirectoryPassport createWithID(String directoryId, String participant) {
        DirectoryPassport passport = new DirectoryPassport(directoryId);
        passport.participant = participant;
        return passport;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void putProperty(String key, String value) {
        properties.setProperty(key, value);
    }
}
