// Stand-in for the host's database connection settings from which a connector configuration's properties are built.
package fuego.configuration.impl;

import java.util.Properties;

/**
 * Settings kept as properties (host, port, user, password and those of the subclass). An HSQLDB
 * server stands in for the database servers: asProperties adds the url
 * jdbc:hsqldb:hsql://host:port/name that the stand-in's connector opens (stubs/README.md).
 */
public abstract class DatabaseConfiguration {

    private final Properties settings;

    protected DatabaseConfiguration(Properties properties) {
        this.settings = new Properties();
        this.settings.putAll(properties);
    }

    public void setHost(String host) {
        set("host", host);
    }

    public void setPort(int port) {
        set("port", String.valueOf(port));
    }

    public void setUser(String user) {
        set("user", user);
    }

    public void setPassword(String password) {
        set("password", password);
    }

    /** The database's name on the server: the Oracle sid or the SQL Server database. */
    protected abstract String databaseName();

    /** The settings plus url. */
    public Properties asProperties() {
        String name = databaseName();
        Properties properties = new Properties();
        properties.putAll(settings);
        properties.setProperty("url", "jdbc:hsqldb:hsql://" + settings.getProperty("host") + ":" + settings.getProperty("port") + "/" + name);
        return properties;
    }

    protected void set(String name, String value) {
        if (value == null) {
            settings.remove(name);
        } else {
            settings.setProperty(name, value);
        }
    }

    protected String get(String name) {
        return settings.getProperty(name);
    }
}
