// Stand-in for the host's validation helpers: the reversible scrambling of stored passwords.
package fuego.configuration.util;

public class ValidationUtilities {

    public static String scrambleText(String text) {
        throw new UnsupportedOperationException("ValidationUtilities.scrambleText");
    }
}
