// Stand-in for the host's log system: keeps the environment it was initialised with.
package fuego.log;

import fuego.lang.DefaultEnvironment;

public class LogSystem {

    private static volatile DefaultEnvironment environment;

    public static void init(DefaultEnvironment env) {
        environment = env;
    }

    /** The environment of the last init, or null before any. */
    public static DefaultEnvironment getEnvironment() {
        return environment;
    }
}
