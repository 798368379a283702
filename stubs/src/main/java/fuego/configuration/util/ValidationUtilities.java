// Stand-in for the host's validation helpers: the reversible scrambling of stored passwords.
package fuego.configuration.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Scrambled text is "scr:" followed by the Base64 of the text's UTF-8 bytes, each XOR 0x5A: a plain
 * encoding of the stand-in's own that keeps passwords out of sight in configuration files.
 */
public class ValidationUtilities {

    private static final String PREFIX = "scr:";

    public static String scrambleText(String text) {
        if (text == null) {
            return null;
        }
        return PREFIX + Base64.getEncoder().encodeToString(flip(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The text that scrambleText scrambled; a text without the prefix is returned as it is. */
    public static String unscrambleText(String text) {
        if (text == null || !text.startsWith(PREFIX)) {
            return text;
        }
        return new String(flip(Base64.getDecoder().decode(text.substring(PREFIX.length()))), StandardCharsets.UTF_8);
    }

    private static byte[] flip(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 0x5A;
        }
        return bytes;
    }
}
