// Stand-in for the host's well-known connector configuration types.
package fuego.configuration;

public final class KnownConfigTypes {

    public static final ConfigType SQL = new ConfigType("SQL");

    public static final ConfigType JCL = new ConfigType("JCL");
}
