// Stand-in for the host's checked directory error.
package fuego.directory;

public class DirectoryException extends Exception {

    public DirectoryException(String message) {
        super(message);
    }

    public DirectoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
