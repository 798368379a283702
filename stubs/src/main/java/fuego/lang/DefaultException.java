// Stand-in for the host's base checked exception, with its stack-trace text helper.
package fuego.lang;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DefaultException extends Exception {

    public DefaultException(String message) {
        super(message);
    }

    public DefaultException(String message, Throwable cause) {
        super(message, cause);
    }

    public static String getStackTrace(Throwable t) {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        t.printStackTrace(out);
        out.flush();
        return text.toString();
    }
}
