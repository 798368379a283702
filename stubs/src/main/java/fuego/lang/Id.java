// Stand-in for the host's build identification; reports the stand-in's own build id.
package fuego.lang;

public class Id {

    /** The stand-in's own build id (its artifact version in stubs/pom.xml), not a host build number. */
    public static final String BUILD_NUMBER = "fuego-host-standin 1.0-SNAPSHOT";

    public static String getBuildNumber() {
        return BUILD_NUMBER;
    }
}
