// Stand-in for the host's unchecked directory error (not a DirectoryException).
package fuego.directory;

public class DirectoryRuntimeException extends RuntimeException {

    public DirectoryRuntimeException(String message) {
        super(message);
    }

    public DirectoryRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
