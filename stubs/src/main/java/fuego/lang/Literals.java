// Stand-in for the host's shared literal constants.
package fuego.lang;

public class Literals {

    public static final String DEFAULT_ENCODING = "UTF-8";
}
