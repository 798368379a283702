// Stand-in for the host's stream helpers.
package fuego.io;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /** Reads the stream to its end; the caller owns (and closes) the stream. */
    public static byte[] readBytes(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
