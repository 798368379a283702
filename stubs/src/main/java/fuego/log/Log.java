// Stand-in for the host's logging facade: debug messages to standard error.
package fuego.log;

import fuego.lang.DefaultEnvironment;

public class Log {

    /** True when the environment LogSystem keeps has fuego.log.debug=true. */
    public static boolean isDebugging() {
        DefaultEnvironment env = LogSystem.getEnvironment();
        return env != null && "true".equals(env.getProperties().getProperty("fuego.log.debug"));
    }

    public static void logDebug(String message) {
        if (isDebugging()) {
            System.err.println("[debug] " + message);
        }
    }
}
