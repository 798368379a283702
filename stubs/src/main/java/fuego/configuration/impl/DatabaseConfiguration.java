// Stand-in for the host's database connection settings from which a connector configuration's properties are built.
package fuego.configuration.impl;

import java.util.Properties;

public abstract class DatabaseConfiguration {

    public void setHost(String host) {
        throw new UnsupportedOperationException("DatabaseConfiguration.setHost");
    }

    public void setPort(int port) {
        throw new UnsupportedOperationException("DatabaseConfiguration.setPort");
    }

    public void setUser(String user) {
        throw new UnsupportedOperationException("DatabaseConfiguration.setUser");
    }

    public void setPassword(String password) {
        throw new UnsupportedOperationException("DatabaseConfiguration.setPassword");
    }

    public Properties asProperties() {
        throw new UnsupportedOperationException("DatabaseConfiguration.asProperties");
    }
}
