// Stand-in for the host's "serialised data could not be read" exception.
package fuego.xml;

import fuego.lang.DefaultException;

public class DeserializationException extends DefaultException {

    public DeserializationException(String message) {
        super(message);
    }

    public DeserializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
