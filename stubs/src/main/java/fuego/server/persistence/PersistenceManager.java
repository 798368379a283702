// Stand-in for the host's access point to the engine persistence managers.
package fuego.server.persistence;

public class PersistenceManager {

    public static PersistenceManagerFactory getFactory() {
        throw new UnsupportedOperationException("PersistenceManager.getFactory");
    }
}
