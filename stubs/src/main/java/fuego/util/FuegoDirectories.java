// Stand-in for the host's well-known folders: the installation directory.
package fuego.util;

import fuego.lang.DefaultEnvironment;
import fuego.log.LogSystem;

public class FuegoDirectories {

    private static final String BASEDIR = "fuego.basedir";

    /** fuego.basedir of the environment LogSystem.init received, else the system property. */
    public static String installation() {
        DefaultEnvironment env = LogSystem.getEnvironment();
        String dir = env != null ? env.getProperties().getProperty(BASEDIR) : null;
        if (dir == null) {
            dir = System.getProperty(BASEDIR);
        }
        if (dir == null) {
            throw new IllegalStateException("Installation directory unknown: set the property "
                    + BASEDIR + " (Ant project property or Java system property)");
        }
        return dir;
    }
}
