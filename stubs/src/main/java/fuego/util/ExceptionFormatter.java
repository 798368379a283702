// Stand-in for the host's exception formatter: the full technical rendering of an error.
package fuego.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

public class ExceptionFormatter {

    /** Class, message, stack trace and cause chain; an invocation's target is named first. */
    public static String fullTechLevel(Throwable t) {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        if (t instanceof InvocationTargetException) {
            Throwable target = ((InvocationTargetException) t).getTargetException();
            if (target != null) {
                out.println("Invocation target: " + target);
            }
        }
        t.printStackTrace(out);
        out.flush();
        return text.toString();
    }
}
