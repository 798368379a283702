// Stand-in for the host's unchecked "text is not in a valid format" exception.
package fuego.lang;

public class FormatException extends RuntimeException {

    public FormatException(String message) {
        super(message);
    }
}
